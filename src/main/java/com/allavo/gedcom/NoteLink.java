/*
 * Reads a NOTE reference that either points to a note record or carries its own text, plus any
 * SOUR citations beneath it.
 */
package com.allavo.gedcom;

import java.util.Iterator;
import java.util.Vector;

/** Information pertaining to a note. */
public final class NoteLink extends com.allavo.gedcom.GedcomNode
{
	private TextValue inlineText;
	private XrefPointer noteRecordPointer;
	private Vector sourceCitations = new Vector();

public NoteLink( final GedcomFile context, final com.allavo.gedcom2.GedcomNode node )
{
	super( node );
	// Exactly one of noteRecordPointer and inlineText is set, depending on whether the line has a
	// pointer. SOUR children are read in both cases.
	if ( node.getPointer() != null )
		this.noteRecordPointer = new XrefPointer( context, node );
	else
		this.inlineText = new TextValue( context, node );

	for ( final Iterator it = node.getChildren(); it.hasNext(); )
	{
		final com.allavo.gedcom2.GedcomNode child = (com.allavo.gedcom2.GedcomNode)it.next();
		final com.allavo.gedcom2.Tag tag = child.getDefinition();

		if ( tag.matches( "SOUR" ) )				// Source Citation
			this.sourceCitations.add( new SourceCitation( context, child ) );
	}
}


/**
 * getNoteRecord and getNoteId both return null for inline notes. getNoteRecord resolves the
 * pointer on each call.
 */
public final NoteRecord getNoteRecord() { return (this.noteRecordPointer != null) ? this.noteRecordPointer.resolveNote() : null; }
public final String getNoteId() { return (this.noteRecordPointer != null) ? this.noteRecordPointer.getXrefId() : null; }
public final TextValue getInlineText() { return this.inlineText; }
public final Iterator getSourceCitations() { return this.sourceCitations.iterator(); }
}
