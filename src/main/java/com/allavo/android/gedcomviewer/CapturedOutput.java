/*
 * Gives out PrintStreams that all write to one sink built with this object, and getText returns
 * the buffer's bytes decoded with the platform default charset.
 */
package com.allavo.android.gedcomviewer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public final class CapturedOutput
{
	ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	private LineCountingOutputStream sink = new LineCountingOutputStream(this);
	/**
	 * Starts at zero and is never changed in this class.
	 */
	int count = 0;

	public final int getCount()
	{
		return count;
	}

	public final PrintStream openStream()
	{
		return new PrintStream(sink);
	}

	public final String getText()
	{
		return buffer.toString();
	}
}
