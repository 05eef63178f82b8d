package com.allavo.gedcom2;

import java.io.PrintStream;
import java.util.Iterator;

/** Base class for tree-based GEDCOM parsers. */

public abstract class AbstractGedcom
	implements GedcomParser
{
	/** Table of tag definitions. */
	protected ElementTable tagTable = new ElementTable();

	/** Index of records. */
	private GedcomIndex tree;

	/** Log output for warnings. */
	protected PrintStream log = System.err;

	/** Marks the tree as being in use. */

	private synchronized void setTree( GedcomIndex index )
	{	this.tree = index;
	}

	/** Returns a GEDCOM header record that declares UTF-8. */

	public static GedcomNode createHeaderRecord()
	{	String line = "0 HEAD\n" + "1 CHAR UTF-8\n";

		// A static method cannot reach the instance's tag table, so the header is parsed against a
		// fresh ElementTable.
		return GedcomNode.parse( line, new ElementTable() );
	}

	/** Sets the tree in use and returns it.
	 * @see #getTree()
	 */
	public final GedcomIndex useTree( GedcomIndex index )
	{
		// Goes through the synchronized setter so that getTree, which is also synchronized, sees
		// the new index from any thread.
		setTree( index );
		return index;
	}

	/** Marks this GEDCOM as unmapped. */
	@Override
	public synchronized void unmap()
		throws GedcomException
	{	this.tree = null;
	}

	/** Sets the table of data elements in use.
	 */
	@Override
	public final void setTagTable( ElementTable tagTable )
	{	this.tagTable = tagTable;
	}

	/** Sets the log output for warnings.
	 * @param	log		Output stream
	 */
	@Override
	public void setLog( PrintStream log )
	{	this.log = log;
	}

	/** Returns true if the GEDCOM is mapped to an index. */

	@Override
	public final boolean isMapped()
	{	return getTree() != null;
	}

	/** Returns the index, or <b>null</b> if the GEDCOM is not mapped.
	 */

	public final synchronized GedcomIndex getTree()
	{	return tree;
	}

	/** Returns the log output. */
	public final PrintStream getLog()
	{	return log;
	}

	/** Returns an iterator over the index entries with a given tag. */

	public final Iterator iterateByTag( String tag )
	{	GedcomIndex t = getTree();
		if (t == null)
			throw new IllegalStateException( "GEDCOM is not mapped" );
		// An unmapped GEDCOM throws IllegalStateException here instead of returning an empty
		// iterator.
		return t.xrefsWithTag( tag );
	}

	/** Returns a human-readable name that identifies the format. */

	@Override
	public String getFormatName()
	{	return "(Unknown GEDCOM)";
	}
}
