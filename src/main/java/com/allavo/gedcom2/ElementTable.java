package com.allavo.gedcom2;

import java.util.Hashtable;

/** Hashtable of Tag objects for all line types.
 */

public class ElementTable
{
	final Hashtable entries = new Hashtable();

	/**
	 * Protected: only subclasses and classes in this package can create tables.
	 */
	protected ElementTable()
	{
	}
	/** Adds a Tag to the table.
	 */
	public final void put( Tag def )
	{	entries.put( def.getValue(), def );
	}

	/** Returns a Tag from the table, or constructs a
		new one if absent.
	 */
	public final Tag getOrCreate( String type )
	{
		Tag def = (Tag)entries.get( type );
		// An absent type gets a new Tag that is not stored, so two lookups of the same unknown
		// type return different objects.
		return def == null ? new Tag( type ) : def;
	}

 }
