package com.allavo.gedcom;

import com.allavo.gedcom2.GedcomNode;

/**
 * Value read straight from a single node. It adds no state to GedcomNode.
 */
public class TagValue extends com.allavo.gedcom.GedcomNode {

	public TagValue(GedcomNode node) {
		super(node);
	}
}
