/*
 * Links an individual to a family as a child: the pointer comes from the node's own value, then
 * the children supply a pedigree, where the last PEDI wins, and an ordered list of notes; other
 * tags are ignored.
 */
package com.allavo.gedcom;

import java.util.Iterator;
import java.util.Vector;

import com.allavo.gedcom2.GedcomNode;
import com.allavo.gedcom2.Tag;

public final class ChildLink extends com.allavo.gedcom.GedcomNode {
	private XrefPointer familyRef; // FamC
	private TagValue pedigree; // Pedi
	private Vector notes = new Vector(); // Note

	public ChildLink(GedcomFile file, GedcomNode node) {
		super(node);

		// The node itself holds the family xref pointer
		familyRef = new XrefPointer(file, node);

		Iterator subNodes = node.getChildren();
		while (subNodes.hasNext()) {
			GedcomNode subNode = (GedcomNode) subNodes.next();
			Tag subTag = subNode.getDefinition();

			if (subTag.matches("PEDI")) {
				pedigree = new TagValue(subNode);
			} else if (subTag.matches("NOTE")) {
				notes.add(new NoteLink(file, subNode));
			}
		}
	}
}
