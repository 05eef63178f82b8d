package com.allavo.gedcom;

import com.allavo.gedcom2.GedcomNode;

/**
 * A record read with the generic event structure.
 */
public final class GenericRecord extends Event {
	/**
	 * All parsing is done by the Event constructor. Nothing is added.
	 */
	public GenericRecord(GedcomFile context, GedcomNode node) {
		super(context, node);
	}
}
