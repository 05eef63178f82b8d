/*
 * A TagValue read from a node that adds nothing further.
 */
package com.allavo.gedcom;

import com.allavo.gedcom2.GedcomNode;

public final class PlainValue extends TagValue {

	public PlainValue(GedcomNode node) {
		super(node);
	}
}
