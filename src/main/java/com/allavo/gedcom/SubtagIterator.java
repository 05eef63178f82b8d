package com.allavo.gedcom;

import com.allavo.gedcom2.GedcomNode;
import com.allavo.gedcom2.RecordIterator;

/**
 * Iterates over a node's subnodes, filtering out those with a tag that doesn't match the supplied
 * search tag.
 */
final class SubtagIterator extends RecordIterator {
	/**
	 * Needed because the Attribute and GenericRecord wrappers take the file as well as the node.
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
	 * Wraps the current subnode as an attribute.
	 * @return null If the iterator has reached its end.
	 */
	public final Attribute asObject() {
		// Each call builds a new wrapper. It returns null once no matching subnode remains.
		GedcomNode subnode = (GedcomNode)takeCurrent();
		
		return (subnode == null) ? null : new Attribute(file, subnode);
	}

	/**
	 * Wraps the current subnode as a generic record.
	 * @return null If the iterator has reached its end.
	 */
	public final GenericRecord asSubrecord() {
		GedcomNode child = (GedcomNode)takeCurrent();
		
		return (child == null) ? null : new GenericRecord(file, child);
	}
}
