package com.allavo.gedcom2;

import java.io.PrintStream;

/** Generic interface to tree-based GEDCOM parsers.
 */

public interface GedcomParser
{
	/** Builds an index of the records in the data source.
	 * @param	index	Index to use
	 * @param	callback	Progress monitor
	 * @return	The index of records
	 * @throws	GedcomException	Error reading and parsing the data source
	 */
	GedcomIndex parse(
		GedcomIndex index,
		ProgressMonitor callback
	)
		throws GedcomException, InterruptedException;

	/** Unmaps the data source.
	 * @throws	GedcomException	Error reading and parsing the data source
	 */
	public void unmap()
		throws GedcomException;

	/** Sets the data element table in effect.
	 * @param	defs	Tag definitions for new GEDCOM nodes
	 */
	void setTagTable( ElementTable defs );

	/** Sets the log output for warnings and other non-exception
	 * messages.
	 * @param	log	Output stream for text messages
	 */
	void setLog( PrintStream log );

	/** Returns the record for a cross-reference ID.
	 * @param	cxref	Cross-reference ID
	 * @return	Located record (top node level)
	 */
	GedcomNode findRecord( String cxref );

	/** Returns true if the GEDCOM is mapped.
	 */
	boolean isMapped();

	/**
	 * Returns a human-readable name that identifies the format.
	 * @return string
	 */
	String getFormatName();
}
