/*
 * Serves already-parsed lines from an in-memory list, with list indices used as offsets. It never
 * matches a saved map, and its unknown length turns off progress reporting in GedcomFile.parse.
 */
package com.allavo.gedcom2;

import java.util.ArrayList;
import java.util.List;

final class ListLineSource
	implements GedcomLineSource
{
	private ArrayList lines;
	private int position;
	private GedcomLine pendingLine;
	/**
	 * Copies the list, so later changes to the caller's list are not seen.
	 */
	public ListLineSource(List lines)
	{
		this.lines = new ArrayList(lines);
		position = 0;
	}
	public final String getPath()
	{
		return "(in-memory GEDCOM)";
	}
	public final void setLineNumber(int num)
	{
	}
	/**
	 * Clears any pushed-back line so the next read starts at the index.
	 */
	public final void seek(long offset)
	{
		position = (int) offset;
		pendingLine = null;
	}
	public final void setPending(GedcomLine line)
	{
		pendingLine = line;
	}
	public final void setCharset(String charset)
	{
	}
	/**
	 * A pushed-back line comes first; reading exactly at the end returns null.
	 */
	public final GedcomLine readRecord()
		throws GedcomParseException
	{
		GedcomLine retval = null;
		if (pendingLine != null) {
			retval = pendingLine;
			pendingLine = null;
		} else {
			if (position == lines.size()) return null;
			if (position > lines.size()) throw new GedcomParseException("Offset out-of-range: " +
				"line " + position);
			retval = (GedcomLine) lines.get(position++);
		}
		return retval;
	}
	public final boolean isModifiedSince(long timestamp)
	{
		return true;
	}
	public final long getPosition()
	{
		return position;
	}
	public final long getLength()
	{
		return -1;
	}
}
