/*
 * Holds a source call number from a CALN node. The node's own value becomes callNumber; a MEDI
 * child, when present, becomes mediaType, which otherwise stays null.
 */
package com.allavo.gedcom;

import com.allavo.gedcom2.GedcomNode;

public final class CallNumber extends com.allavo.gedcom.GedcomNode {
	private TagValue callNumber;
	private TagValue mediaType; // Medi

	public CallNumber(GedcomFile file, GedcomNode node) {
		super(node);

		// Wraps the CALN node itself, not one of its children.
		callNumber = new TagValue(node);

		// Record media type (if there are more, take the first)
		SubtagIterator mediaTypes = new SubtagIterator(file, node, "MEDI");
		if (mediaTypes.hasNext()) {
			mediaType = new TagValue(mediaTypes.takeCurrent());
		}
	}
}
