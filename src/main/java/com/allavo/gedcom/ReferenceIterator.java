package com.allavo.gedcom;

import java.util.Iterator;

/** Return a list of objects referenced by a particular
 * tag's lines in the current file.
 */
final class ReferenceIterator implements Iterator
{
	/**
	 * One record of look-ahead; null means the next record has not been fetched yet.
	 */
	private BaseRecord next;
	private Iterator iterator = null;
	private GedcomFile context;
	private String tag;
	private Class type;

/** Create an Iterator that returns records based on a list of XRefs.
@param owner The structure whose child lines hold the XRefs.
@param tag The tag of the child lines holding the XRefs.
@param context The file the records are looked up in.
@param typ The class object representing the type of the object desired
(e.g. IndividualRecord.class, FamilyRecord.class).
*/
public ReferenceIterator( final GedcomNode owner, final String tag, final GedcomFile context, final Class typ )
{
	this.iterator = owner.iterateChildren( tag );
	this.context = context;
	this.tag = tag;
	this.type = typ;
}

@Override
public final boolean hasNext()
{
	// Skips lines without a pointer, IDs with no record and records of the wrong type. A line
	// without a pointer is logged every time. A bad ID is logged only once per file, through the
	// file's invalid-ID set.
	for ( ; next == null && iterator.hasNext(); )
	{
		GedcomNode nd = (GedcomNode)iterator.next();
		String xref = nd.node.getPointer();
		
		if ( xref == null )
		{
			context.getLog().println( "Missing cross-reference ID ("+context.getRecordStore().getFormatName()+", line "+nd.getLevel()+")." );
			continue;											// Continue onto next line.
		}
		
		final BaseRecord ref = context.getRecord( xref );
		
		if ( ref == null )
		{
			if ( !context.isInvalidId( xref ) )
			{
				context.markInvalidId( xref );
				context.getLog().println( "A record with ID "+nd.node.getPointer()+" was referenced ("+context.getRecordStore().getFormatName()+", line "+nd.getLevel()+"), but no such record exists." );
			}
			
			continue;												// Continue onto next line.
		}
	
		// Check if the object pointed to was of the proper type.
		try { this.type.cast( ref ); next = ref; }
		catch ( ClassCastException ignore )
		{
			if ( !context.isInvalidId( xref ) )
			{
				context.markInvalidId( xref );
				context.getLog().println( "A record with ID "+nd.node.getPointer()+" was referenced ("+context.getRecordStore().getFormatName()+", line "+nd.getLevel()+"), but did not have the expected tag: " + tag + ".");
			}
		}
	}
	return next != null;
}

@Override
public final Object next() { hasNext(); BaseRecord ret = next; next = null; return ret; }
@Override
public final void remove() { throw new UnsupportedOperationException(); }
}
