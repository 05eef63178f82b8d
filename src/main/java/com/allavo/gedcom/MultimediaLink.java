/*
 * Reads an OBJE link in one of two forms: a pointer to a multimedia record, or an inline object
 * described by FORM, TITL, FILE and NOTE children.
 */
package com.allavo.gedcom;

import java.util.Iterator;
import java.util.Vector;

/** Information about an object associated with a GEDCOM record. */
public final class MultimediaLink extends com.allavo.gedcom.GedcomNode
{
	private XrefPointer objectPointer;
	private TagValue format;
	private TagValue title;
	private TagValue file;
	private Vector notes = new Vector();

public MultimediaLink( final GedcomFile context, final com.allavo.gedcom2.GedcomNode node )
{
	super( node );
	// A pointer link skips the child loop entirely, so its title and file stay null and its notes
	// stay empty. An inline link never has objectPointer.
	if ( node.getPointer() != null )
		this.objectPointer = new XrefPointer( context, node );
	else
		for ( final Iterator it = node.getChildren(); it.hasNext(); )
		{
			final com.allavo.gedcom2.GedcomNode child = (com.allavo.gedcom2.GedcomNode)it.next();
			final com.allavo.gedcom2.Tag tag = child.getDefinition();
	
			if ( tag.matches( "FORM" ) )				// Format
				this.format = new TagValue( child );
			else if ( tag.matches( "TITL" ) )		// Title
				this.title = new TagValue( child );
			else if ( tag.matches( "FILE" ) )		// File
				this.file = new TagValue( child );
			else if ( tag.matches( "NOTE" ) )		// Note
				this.notes.add( new NoteLink( context, child ) );
		}
}

/**
 * Resolves the pointer through the file on each call; inline links return null.
 */
public final MultimediaRecord getMultimedia() { return (this.objectPointer == null) ? null : this.objectPointer.resolveMultimedia(); }
public final TagValue getTitle() { return this.title; }
public final TagValue getFile() { return this.file; }
public final Iterator getNotes() { return this.notes.iterator(); }
}
