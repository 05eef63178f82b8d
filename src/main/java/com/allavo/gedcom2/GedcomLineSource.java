package com.allavo.gedcom2;

import java.io.IOException;

interface GedcomLineSource {
	public String getPath();

	/* Sets the line number of the next line read.
	 */
	public void setLineNumber( int lineNum );

	/**
	 * Sets position of next line.
	 * @param offset
	 */
	public void seek( long offset );

	/**
	 * The line set here is returned by the next readRecord instead of a new read. In the file
	 * source, a seek discards it.
	 */
	public void setPending( GedcomLine line );

	/**
	 * Changes the active character set.
	 * @param charset
	 * @throws CharsetChangedException
	 */
	public void setCharset( String charset ) throws CharsetChangedException;

	/** Reads the next GEDCOM line.
	 * A <code>null</code> return indicates the end of the file.
	 */
	public GedcomLine readRecord() throws GedcomParseException, IOException;

	/**
	 * Returns true if the file has changed since the given time.
	 * @return boolean
	 */
	public boolean isModifiedSince( long time );

	/** Returns the position within the GEDCOM input
	 * stream of the next data to be read.
	 */
	public long getPosition();

	/** Returns the length of the GEDCOM document.
	 */
	public long getLength();
}
