package com.allavo.gedcom;

import com.allavo.gedcom2.GedcomNode;

/**
 * Adds no state or behaviour to EventDetail.
 */
public final class FamilyEvent extends EventDetail {
	public FamilyEvent(GedcomFile file, GedcomNode node) {
		super(file, node);
	}
}
