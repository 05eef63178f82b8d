/*
 * Walks the index's records in order and yields each IndexEntry whose value equals the tag; a null
 * tag yields every entry.
 */
package com.allavo.gedcom2;

import java.util.Iterator;

final class TagFilterIterator
	implements Iterator
{
	final GedcomIndex index;
	private String tag;
	private IndexEntry next;
	private Iterator records;
	
	TagFilterIterator(GedcomIndex index, String tag)
	{
		this.index = index;
		this.records = index.records.listIterator();
		this.tag = tag;
	}
	public final boolean hasNext()
	{
		// Repeated hasNext calls keep the same pending entry.
		while ((next == null) && records.hasNext()) {
			next = (IndexEntry) records.next();
			String nodeTag = next.value;
			if (tag != null && !tag.equals(nodeTag)) {
				next = null;
			}
		}
		return next != null;
	}
	/**
	 * Returns null instead of throwing when no entry is pending.
	 */
	public final Object next() {
		IndexEntry retval = next;
		next = null;
		return retval;
	}
	public final void remove() {
		throw new UnsupportedOperationException();
	}
}
