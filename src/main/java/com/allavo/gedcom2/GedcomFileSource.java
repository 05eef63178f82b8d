package com.allavo.gedcom2;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;

/** Line source that reads GEDCOM text from a file.
 */
final class GedcomFileSource
	implements GedcomLineSource
{
	/** Source file. */
	private File file;
	/** Current line number, or zero if a seek has happened since
	 * it was last read from the file. Line numbers are only
	 * incremented while positive. */
	private int lineNumber;
	/** Reader for translating text records. */
	protected LineReader reader;
	/**
	 * A line pushed back by setPending. readRecord returns it before reading more.
	 */
	private GedcomLine pending;

	public GedcomFileSource( File file )
		throws IOException
	{
		this.reader = new LineReader( file, "r" );
		this.file = file;
		// Line numbers start at 1.
		this.lineNumber = 1;
	}

	@Override
	public final String getPath()
	{	return file.getAbsolutePath();
	}

	@Override
	public final void setLineNumber( int lineNum )
	{	this.lineNumber = lineNum;
	}

	@Override
	public final void seek( long offset )
	{
		// A seek anywhere but the current position makes the line number unknown, and 0 stops
		// counting until setLineNumber is called.
		if (offset != reader.getPosition())
			lineNumber = 0;
		reader.seek( offset );
		// A pushed-back line belongs to the old position, so it is dropped.
		pending = null;
	}

	@Override
	public final void setPending( GedcomLine line )
	{	pending = line;
	}

	@Override
	public final void setCharset( String name )
		throws CharsetChangedException
	{
		if (name == null)
			reader.setCharset( null );
		else
		{
			// ANSEL goes straight to the decoder's charset instance. Other names are mapped and
			// then passed to Charset.forName.
			if (name.equalsIgnoreCase( "ANSEL" ))
				reader.changeCharset( AnselCharset.getInstance() );
			else
			{
				// Map GEDCOM character set names to Java names
				if (name.equalsIgnoreCase( "ANSI" ))
					name = "ISO-8859-1";
				else if (name.equalsIgnoreCase( "IBM WINDOWS" ))
					name = "windows-1252";
				else if (name.equalsIgnoreCase( "IBMPC" )
				|| name.equals( "IBM DOS" ))
					name = "IBM437";
				else if (name.equalsIgnoreCase( "MACINTOSH" ))
					name = "x-MacRoman";
				// Charset.forName throws an unchecked exception for an unknown or illegal name.
				reader.setCharset( name );
			}
		}
	}

	@Override
	public final GedcomLine readRecord()
		throws GedcomParseException, IOException
	{
		GedcomLine record;
		if (this.pending != null)
		{
			record = pending;
			this.pending = null;
		}
		else
		{
			// The position is taken before reading, so the record carries its starting offset.
			long fileOffset = reader.getPosition();
			String line = null;
			try
			{
				line = reader.readLine();    // readLine returns null if eof
			}
			catch (InterruptedIOException err)
			{
				// Restores the interrupt flag before rethrowing, so callers can still see the
				// interruption.
				Thread.currentThread().interrupt();
				throw err;
			}
			catch (IOException err)
			{
				throw new IOException( err.getMessage() + ": GEDCOM line " + lineNumber );
			}
			if (line == null)
				record = null;
			else
			{
				// The count is advanced in finally, so a line that fails to parse still moves the
				// line number on.
				try
				{
					record = GedcomLine.parse( line, lineNumber, fileOffset );
				}
				finally
				{	if (lineNumber > 0)
						lineNumber++;
				}
			}
		}
		return record;
	}

	@Override
	public final boolean isModifiedSince( long timestamp )
	{
		long itsModTime = file.lastModified();
		return itsModTime == 0 || itsModTime > timestamp;
	}

	@Override
	public final long getPosition()
	{	return reader.getPosition();
	}

	@Override
	public final long getLength()
	{	return file.length();
	}
}
