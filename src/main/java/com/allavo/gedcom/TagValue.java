package com.allavo.gedcom;

import com.allavo.gedcom.parser.GedcomNode;

/**
 * Value read straight from a single node. It adds no state to GedcomElement.
 */
public class TagValue extends GedcomElement {

	public TagValue(GedcomNode node) {
		super(node);
	}
}
