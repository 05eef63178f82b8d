/*
 * Reads an event's child lines after EventDetail has processed the same node. It keeps the last
 * STAT, DATE, TEMP and PLAC line seen, and every SOUR and NOTE line in file order. The overridden
 * getters then expose the date, place, citations and notes.
 */
package com.allavo.gedcom;

import java.util.Iterator;
import java.util.Vector;

/** An event with a status, date, temple, place, source citations and notes. */
public class Event extends EventDetail
{
	private TagValue status;
	/**
	 * Package-private, unlike the other fields.
	 */
	Place place;
	private DateValue date;
	private TagValue temple;
	/**
	 * Both lists start empty rather than null, so getSources and getNotes always return a usable
	 * iterator, which is empty when no such lines exist.
	 */
	private Vector sourceCitations = new Vector();
	private Vector notes = new Vector();

public Event( final GedcomFile context, final com.allavo.gedcom2.GedcomNode node )
{
	super( context, node );
	for ( final Iterator it = node.getChildren(); it.hasNext(); )
	{
		final com.allavo.gedcom2.GedcomNode child = (com.allavo.gedcom2.GedcomNode)it.next();
		final com.allavo.gedcom2.Tag tag = child.getDefinition();

		if ( tag.matches( "STAT" ) )				// Status
			status = new TagValue( child );
		else if ( tag.matches( "DATE" ) )		// Date
			date = DateValue.parse( child );
		else if ( tag.matches( "TEMP" ) )		// Temple
			temple = new TagValue( child );
		else if ( tag.matches( "PLAC" ) )		// Place
			place = new Place( context, child );
		else if ( tag.matches( "SOUR" ) )		// Source Citation
			sourceCitations.add( new SourceCitation( context, child ) );
		else if ( tag.matches( "NOTE" ) )		// Note
			notes.add( new NoteLink( context, child ) );
	}
}


/**
 * getDate and getPlace return null when the event had no DATE or PLAC child.
 */
@Override
public final DateValue getDate() { return date; }
@Override
public final Place getPlace() { return place; }
@Override
public final Iterator getSources() { return sourceCitations.iterator(); }
@Override
public final Iterator getNotes() { return notes.iterator(); }

}
