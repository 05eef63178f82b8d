/*
 * Reads a text value held on a node and its CONT children.
 */
package com.allavo.gedcom;

import java.util.ArrayList;
import java.util.List;

import com.allavo.gedcom2.GedcomNode;

public final class TextValue extends com.allavo.gedcom.GedcomNode {
	private GedcomFile file;

	public TextValue(GedcomFile file, GedcomNode node) {
		super(node);
		this.file = file;
	}

	public final String getFirstLine() {
		return node.getValue();
	}

	public final List getLines() {
		List lines = new ArrayList();
		// The node's own value is always the first line, and each CONT child's value follows in
		// order, e.g. ["Line one", "Line two"].
		lines.add(node.getValue());

		SubtagIterator continuations = new SubtagIterator(file, node,"CONT");
		while (continuations.hasNext()) {
			GedcomNode continuation = continuations.takeCurrent();
			lines.add(continuation.getValue());
		}

		return lines;
	}
}
