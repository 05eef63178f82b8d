package com.allavo.gedcom;

import com.allavo.gedcom2.GedcomNode;

/**
 * Adds no state or behaviour to EventDetail.
 */
public final class IndividualEvent extends EventDetail {
	public IndividualEvent(GedcomFile file, GedcomNode node) {
		super(file, node);
	}
}
