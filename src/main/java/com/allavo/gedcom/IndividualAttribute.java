/*
 * Gives individual attributes their own type while reusing Event's parsing, so callers can tell
 * attributes from events by class alone.
 */
package com.allavo.gedcom;

import com.allavo.gedcom2.GedcomNode;

/**
 * An individual attribute, read with the generic event structure.
 */
public final class IndividualAttribute extends Event {
	/**
	 * All parsing is done by the Event constructor. Nothing is added.
	 */
	public IndividualAttribute(GedcomFile context, GedcomNode node) {
		super(context, node);
	}
}
