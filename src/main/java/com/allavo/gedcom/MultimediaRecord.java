/*
 * Builds a multimedia record from its child lines. FORM, TITL, BLOB, OBJE, RIN and CHAN keep the
 * last line seen, NOTE and REFN lines are collected in file order, and other tags are ignored.
 */
package com.allavo.gedcom;

import java.util.Iterator;
import java.util.Vector;

public final class MultimediaRecord extends BaseRecord
{
	private TagValue format;
	private TagValue title;
	/**
	 * Created empty up front, unlike the lazily built lists in IndividualRecord.
	 */
	private Vector notes = new Vector();
	/**
	 * Holds the BLOB child's value, and stays null when the record has none.
	 */
	private BlobValue blob;
	/**
	 * Built from an OBJE child line of this record, not from the record's own line.
	 */
	private XrefPointer objectPointer;
	private Vector refNums = new Vector();
	private TagValue recordId;
	private ChangeRecord changeDate;
	
public MultimediaRecord( final GedcomFile context, final com.allavo.gedcom2.GedcomNode node )
{
	super( context, node );
	
	for ( final Iterator it = node.getChildren(); it.hasNext(); )
	{
		final com.allavo.gedcom2.GedcomNode child = (com.allavo.gedcom2.GedcomNode)it.next();
		final com.allavo.gedcom2.Tag tag = child.getDefinition();

		if ( tag.matches( "FORM" ) )					// Format
			this.format = new TagValue( child );
		else if ( tag.matches( "TITL" ) )			// Title
			this.title = new TagValue( child );
		else if ( tag.matches( "NOTE" ) )			// Note
			this.notes.add( new NoteLink( context, child ) );
		else if ( tag.matches( "BLOB" ) )			// Blob
			this.blob = new BlobValue( child );
		else if ( tag.matches( "OBJE" ) )			// Object link
			this.objectPointer = new XrefPointer( context, child );
			
		else if ( tag.matches( "REFN" ) )				// User Reference Number
		{
			ReferenceNumber refNum = new ReferenceNumber( child );
			refNums.add( refNum );
		}
		else if ( tag.matches( "RIN" ) )				// Record Id Number
			this.recordId = new TagValue( child );
		else if ( tag.matches( "CHAN" ) )			// Change Date
			this.changeDate = new ChangeRecord( context, child );
	}
}
}
