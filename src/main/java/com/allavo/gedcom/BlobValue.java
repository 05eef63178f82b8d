/*
 * Gives BLOB nodes their own type in the com.allavo.gedcom node hierarchy.
 */
package com.allavo.gedcom;

import com.allavo.gedcom2.GedcomNode;

/**
 * Wraps a BLOB node and holds no other state.
 */
public final class BlobValue extends com.allavo.gedcom.GedcomNode {

	public BlobValue(GedcomNode node) {
		super(node);
	}
}
