/*
 * Reads a change record's children: the DATE child is parsed into a DateValue, a later DATE
 * overwriting an earlier one, and each NOTE child is added to the notes in order; other tags are
 * ignored.
 */
package com.allavo.gedcom;

import java.util.Iterator;
import java.util.Vector;

import com.allavo.gedcom2.GedcomNode;
import com.allavo.gedcom2.Tag;

public final class ChangeRecord extends com.allavo.gedcom.GedcomNode {
	private DateValue date; // Date
	private Vector notes = new Vector(); // Note

	public ChangeRecord(GedcomFile file, GedcomNode node) {
		super(node);

		Iterator subNodes = node.getChildren();
		while (subNodes.hasNext()) {
			GedcomNode subNode = (GedcomNode) subNodes.next();
			Tag subTag = subNode.getDefinition();

			if (subTag.matches("DATE")) {
				date = DateValue.parse(subNode);
			} else if (subTag.matches("NOTE")) {
				notes.add(new NoteLink(file, subNode));
			}
		}
	}
}
