package com.allavo.gedcom;

import com.allavo.gedcom2.GedcomNode;

/**
 * Wraps the trailer node and holds no other state.
 */
public final class Trailer extends com.allavo.gedcom.GedcomNode {

	public Trailer(GedcomNode node) {
		super(node);
	}
}
