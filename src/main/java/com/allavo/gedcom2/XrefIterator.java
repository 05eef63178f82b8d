/*
 * Wraps TagFilterIterator and yields the cross-reference ID of each matching entry, null IDs
 * included.
 */
package com.allavo.gedcom2;

import java.util.Iterator;

final class XrefIterator
	implements Iterator
{
	final GedcomIndex index;
	private IndexEntry current;
	private Iterator records;
	
	XrefIterator(GedcomIndex index, String tag)
	{
		this.index = index;
		this.records = new TagFilterIterator(index, tag);
	}
	public final boolean hasNext()
	{
		if ((current == null) && records.hasNext()) current = (IndexEntry) records.next();
		return current != null;
	}
	/**
	 * Only valid after hasNext returned true; otherwise current is null and this throws
	 * NullPointerException.
	 */
	public final Object next() {
		String retval = current.xref;
		current = null;
		return retval;
	}
	public final void remove() {
		throw new UnsupportedOperationException();
	}
}
