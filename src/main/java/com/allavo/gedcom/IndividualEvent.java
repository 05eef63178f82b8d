package com.allavo.gedcom;

import com.allavo.gedcom.parser.GedcomNode;

/**
 * Adds no state or behaviour to Event2.
 */
public final class IndividualEvent extends Event2 {
	public IndividualEvent(GedcomFile file, GedcomNode node) {
		super(file, node);
	}
}
