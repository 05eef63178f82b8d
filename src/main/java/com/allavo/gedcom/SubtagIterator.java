package com.allavo.gedcom;

import com.allavo.gedcom2.GedcomNode;
import com.allavo.gedcom2.RecordIterator;

/**
 * Iterates over a node's subnodes, filtering out those with a tag that doesn't match the supplied
 * search tag.
 */
final class SubtagIterator extends RecordIterator {
	/**
	 * Needed because the IndividualEvent and IndividualAttribute wrappers take the file as well as
	 * the node.
	 */
	private GedcomFile file;

	/**
	 * Iterates over subnodes filtering out those whose tags don't match the search tag.
	 * 
	 * @param file The file the node belongs to.
	 * @param node The parent node.
	 * @param tag The tag that subnodes must match.
	 */
	public SubtagIterator(GedcomFile file, GedcomNode node, String tag) {
		super(node.getChildren(), tag);
		this.file = file;
	}

	/**
	 * Wraps the current subnode as an event.
	 * @return null If the iterator has reached its end.
	 */
	public final IndividualEvent asEvent() {
		// Each call builds a new wrapper. It returns null once no matching subnode remains.
		GedcomNode subnode = takeCurrent();
		
		return (subnode == null) ? null : new IndividualEvent(file, subnode);
	}

	/**
	 * Wraps the current subnode as an attribute.
	 * @return null If the iterator has reached its end.
	 */
	public final IndividualAttribute asAttribute() {
		GedcomNode child = takeCurrent();
		
		return (child == null) ? null : new IndividualAttribute(file, child);
	}
}
