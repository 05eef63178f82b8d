/*
 * Extends IndividualEvent with the family that a birth links the individual to as a child. After
 * the superclass reads the node, the constructor wraps the first FAMC child in an XrefPointer tied
 * to the same file.
 */
package com.allavo.gedcom;

import java.util.Iterator;

import com.allavo.gedcom2.GedcomNode;
import com.allavo.gedcom2.Tag;

public class BirthEvent extends IndividualEvent {
	private XrefPointer parentFamily; // FamC

	public BirthEvent(GedcomFile file, GedcomNode node) {
		super(file, node);

		Iterator subnodes = node.getChildren();
		while (subnodes.hasNext()) {
			GedcomNode subnode = (GedcomNode) subnodes.next();
			Tag subtag = subnode.getDefinition();

			if (subtag.matches("FAMC")) {
				parentFamily = new XrefPointer(file, subnode);
				// The break keeps only the first FAMC child, so later ones are never read.
				break;
			}
		}
	}
}
