/*
 * Immutable holder, visible only inside its package, for one indexed record's file offset, level,
 * xref and tag value.
 */
package com.allavo.gedcom2;

/**
 * One record of a GedcomIndex: its offset, level, xref and tag value.
 */
final class IndexEntry
{
	final long offset;
	final int level;
	final String xref;
	final String value;

	IndexEntry(long offset, int level, String xref, String value)
	{
		this.offset = offset;
		this.level = level;
		this.xref = xref;
		this.value = value;
	}
}
