/*
 * Reads a submission record by scanning the node's children once and keeping the last child of
 * each recognized tag: SUBM becomes an XrefPointer, ANCE and DESC become IntValue wrappers, and
 * the rest stay TagValue wrappers. Children with other tags are ignored, and fields with no
 * matching child stay null.
 */
package com.allavo.gedcom;

import java.util.Iterator;

import com.allavo.gedcom2.GedcomNode;
import com.allavo.gedcom2.Tag;

public final class Submission extends BaseRecord {
	private XrefPointer submitterRef; // Subm
	private TagValue familyFile; // FamF
	private TagValue temple; // Temp
	private IntValue ancestors; // Ance
	private IntValue descendants; // Desc
	private TagValue ordinance; // Ordi
	private TagValue recordNumber; // RIN

	public Submission(GedcomFile file, GedcomNode node) {
		super(file, node);

		Iterator subNodes = node.getChildren();
		while (subNodes.hasNext()) {
			GedcomNode subNode = (GedcomNode) subNodes.next();
			Tag subTag = subNode.getDefinition();

			if (subTag.matches("SUBM")) {
				submitterRef = new XrefPointer(file, subNode);
			} else if (subTag.matches("FAMF")) {
				familyFile = new TagValue(subNode);
			} else if (subTag.matches("TEMP")) {
				temple = new TagValue(subNode);
			} else if (subTag.matches("ANCE")) {
				ancestors = new IntValue(subNode);
			} else if (subTag.matches("DESC")) {
				descendants = new IntValue(subNode);
			} else if (subTag.matches("ORDI")) {
				ordinance = new TagValue(subNode);
			} else if (subTag.matches("RIN")) {
				recordNumber = new TagValue(subNode);
			}
		}
	}
}
