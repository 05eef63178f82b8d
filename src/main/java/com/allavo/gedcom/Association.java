/*
 * Builds an association from a node by scanning its children once: TYPE and RELA fill single
 * values, while each NOTE and SOUR child is appended in file order to the notes or sources list.
 */
package com.allavo.gedcom;

import java.util.Iterator;
import java.util.Vector;

import com.allavo.gedcom2.GedcomNode;
import com.allavo.gedcom2.Tag;

public final class Association extends com.allavo.gedcom.GedcomNode {
	private TagValue type; // Type
	private TagValue relationship; // Rela
	private Vector notes = new Vector(); // Note
	private Vector sources = new Vector(); // Sour

	public Association(GedcomFile file, GedcomNode node) {
		super(node);

		Iterator subNodes = node.getChildren();
		while (subNodes.hasNext()) {
			GedcomNode subNode = (GedcomNode) subNodes.next();
			Tag subTag = subNode.getDefinition();

			// A repeated TYPE or RELA replaces the earlier one; children with any other tag are
			// skipped.
			if (subTag.matches("TYPE")) {
				type = new TagValue(subNode);
			} else if (subTag.matches("RELA")) {
				relationship = new TagValue(subNode);
			} else if (subTag.matches("NOTE")) {
				notes.add(new NoteLink(file, subNode));
			} else if (subTag.matches("SOUR")) {
				sources.add(new SourceCitation(file, subNode));
			}
		}
	}
}
