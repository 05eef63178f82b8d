/*
 * Builds a note record whose text comes from the record's own line. Its SOUR, REFN, RIN and CHAN
 * children fill the citations, user references, record ID and change date.
 */
package com.allavo.gedcom;

import java.util.Iterator;
import java.util.Vector;

/** Information pertaining to a note. */
public final class NoteRecord extends BaseRecord
{
	private TextValue text;
	private Vector sourceCitations = new Vector();
	private Vector userReferences = new Vector();
	private TagValue recordId;
	private ChangeRecord changeDate;

public NoteRecord( final GedcomFile context, final com.allavo.gedcom2.GedcomNode node )
{
	super( context, node );
	// Built before the child loop, so getNoteText returns a value even for a note with no
	// children.
	this.text = new TextValue( context, this.node );
	for ( final Iterator it = node.getChildren(); it.hasNext(); )
	{
		final com.allavo.gedcom2.GedcomNode child = (com.allavo.gedcom2.GedcomNode)it.next();
		final com.allavo.gedcom2.Tag tag = child.getDefinition();
				
		// SOUR and REFN lines accumulate in file order, while a repeated RIN or CHAN replaces the
		// earlier one.
		if ( tag.matches( "SOUR" ) )					// Source Citation
			this.sourceCitations.add( new SourceCitation( context, child ) );
		else if ( tag.matches( "REFN" ) )			// User Reference Number
			this.userReferences.add( new ReferenceNumber( child ) );
		else if ( tag.matches( "RIN" ) )				// Record Id Number
			this.recordId = new TagValue( child );
		else if ( tag.matches( "CHAN" ) )			// Change Date
			this.changeDate = new ChangeRecord( context, child );
	}
}

public final TextValue getNoteText() { return this.text; }
public final Iterator getSourceCitations() { return this.sourceCitations.iterator(); }
public final Iterator getUserReferences() { return this.userReferences.iterator(); }
/**
 * Null when the note has no RIN line.
 */
public final TagValue getRecordId() { return this.recordId; }
}
