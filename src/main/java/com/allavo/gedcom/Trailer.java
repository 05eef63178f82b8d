package com.allavo.gedcom;

import com.allavo.gedcom.parser.GedcomNode;

/**
 * Wraps the trailer node and holds no other state.
 */
public final class Trailer extends GedcomElement {

	public Trailer(GedcomNode node) {
		super(node);
	}
}
