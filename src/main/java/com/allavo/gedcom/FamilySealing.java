/*
 * Created by FamilyRecord for each LDS spouse tag; Event's constructor does all the parsing.
 */
package com.allavo.gedcom;

import com.allavo.gedcom2.GedcomNode;

/**
 * Adds no state or behaviour to Event.
 */
public final class FamilySealing extends Event {

	public FamilySealing(GedcomFile file, GedcomNode node) {
		super(file, node);
	}

}
