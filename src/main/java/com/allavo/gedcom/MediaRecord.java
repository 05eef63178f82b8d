package com.allavo.gedcom;

import com.allavo.gedcom2.GedcomNode;

public final class MediaRecord extends com.allavo.gedcom.GedcomNode {
	private TagValue reference;
	private TagValue mediaType; // Medi

	public MediaRecord(GedcomFile file, GedcomNode node) {
		super(node);

		// Wraps the record node itself, not one of its children.
		reference = new TagValue(node);

		// Record media type (if there are more, take the first)
		SubtagIterator mediaTypes = new SubtagIterator(file, node, "MEDI");
		if (mediaTypes.hasNext()) {
			mediaType = new TagValue((GedcomNode) mediaTypes.takeCurrent());
		}
	}
}
