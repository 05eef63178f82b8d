package com.allavo.gedcom;

import com.allavo.gedcom.parser.GedcomNode;

/**
 * Adds no state or behaviour to Event.
 */
public final class FamilyEvent2 extends Event {

	public FamilyEvent2(GedcomFile file, GedcomNode node) {
		super(file, node);
	}

}
