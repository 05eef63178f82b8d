package com.allavo.gedcom;

import com.allavo.gedcom2.AbstractGedcom;
import com.allavo.gedcom2.GedcomException;
import com.allavo.gedcom2.GedcomIndex;
import com.allavo.gedcom2.GedcomParser;
import com.allavo.gedcom2.ProgressMonitor;
import com.allavo.gedcom2.Tag;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Record objects are rebuilt from the record store on every lookup. invalidIds makes sure each bad
 * ID is logged only once.
 */
public final class GedcomFile extends AbstractGedcom
{
	/**
	 * Null until parse succeeds, and null again after unmap.
	 */
	private GedcomDatabase map;
	/** IDs of records that could not be resolved. */
	private HashSet invalidIds = new HashSet();
	/** The store the records are read from. */
	private GedcomParser recordStore;

public GedcomFile( final GedcomParser records )
{
	this.recordStore = records;
	// The tag registry is installed in the store before any parse.
	this.recordStore.setTagTable(new TagRegistry());
}

/**
 * This and the other count and iterator methods throw IllegalStateException before the file is
 * mapped.
 */
public final int countIndividualsWithSurname( final InternedString surname )
{
	if ( !isMapped() ) throw new IllegalStateException( "GEDCOM is not yet mapped" );
	return map.countIndividualsWithSurname( surname );
}

/** Map the records of the file, unless that is already done.
@param map The index the record store is first asked to map into.
@param pm A ProgressMonitor for the mapping.
@return The tree in use.
@exception GedcomException If an existing map cannot be removed.
*/
@Override
public final GedcomIndex parse( final GedcomIndex map, final ProgressMonitor pm ) throws GedcomException, InterruptedException
{
	// Parsing happens only once. If a tree is already in use, the arguments are ignored and that
	// tree is returned.
	GedcomIndex tree = getTree();
	
	if ( tree == null )
	{
		GedcomIndex idx = recordStore.parse( map, pm );
	
		// This class needs a GedcomDatabase. If the store mapped into another index type, both
		// mappings are dropped and parsing is repeated into a new GedcomDatabase. If a mapping
		// survives the removal, an exception is thrown instead of parsing twice.
		if ( !(idx instanceof GedcomDatabase) )		// Is not a GedcomDatabase
		{
			unmap();
			recordStore.unmap();
			if ( this.isMapped() || recordStore.isMapped() )
				throw new GedcomException( "Unable to remove existing GEDCOM map" );
			
			idx = recordStore.parse( new GedcomDatabase(), pm );
		}

		this.map = (GedcomDatabase)idx;
		tree = super.useTree( this.map );
	}

	return tree;
}

/**
 * Clears the local index together with the superclass and store mappings.
 */
@Override
public final void unmap() throws GedcomException
{
	super.unmap();
	this.map = null;
	recordStore.unmap();
}

/**
 * Releases the index in memory; unlike unmap, the saved map file is kept.
 */
public final void close() throws java.io.IOException
{
	useTree( null );
	map = null;
}

/** Set the output stream for error reporting, here and in the record store. */
@Override
public final void setLog( PrintStream log )
{
	super.setLog( log );
	recordStore.setLog( log );
}

public final boolean isInvalidId( final String id ) { return this.invalidIds.contains( id ); }
public final GedcomParser getRecordStore() { return this.recordStore; }
public final void markInvalidId( final String id ) { this.invalidIds.add( id ); }

/**
 * Returns null when the ID is unknown or names a record of another type. Only the wrong-type case
 * is logged, once per ID. The typed getters below follow the same rule.
 */
public final IndividualRecord getIndividual( final String id )
{
	final BaseRecord rec = getRecord( id );
	IndividualRecord ret = null;
	
	if ( rec == null )
		;
	else if ( rec instanceof IndividualRecord )
		ret = (IndividualRecord)rec;
	else if ( !isInvalidId( id ) )				// Referenced object is the wrong type (e.g. Individual vs. Family)
	{
		markInvalidId( id );
		log.println( "ID " + id + " ought to refer to an IndividualRecord,  but does not." );
	}
	
	return ret;
}

public final Iterator getSurnameIterator()
{
	if ( !isMapped() ) throw new IllegalStateException( "GEDCOM is not yet mapped" );
	return map.iterateSurnames();
}

public final Source getSource( final String id )
{
	BaseRecord rec = getRecord( id );
	Source ret = null;
	if ( rec == null )
		;
	else if ( rec instanceof Source )
		ret = (Source)rec;
	else if ( !isInvalidId( id ) )				// Referenced object is the wrong type (e.g. Individual vs. Family)
	{
		markInvalidId( id );
		log.println( "ID " + id + " ought to refer to a SourceRecord,  but does not." );
	}
	return ret;
}

public final Iterator getIndividualIterator()
{
	if ( !isMapped() ) throw new IllegalStateException( "GEDCOM is not yet mapped" );
	return map.iterateEntries();
}

public final NoteRecord getNote( final String id )
{
	BaseRecord rec = getRecord( id );
	NoteRecord ret = null;
	if ( rec == null )
		;
	else if ( rec instanceof NoteRecord )
		ret = (NoteRecord)rec;
	else if ( !isInvalidId( id ) )				// Referenced object is the wrong type (e.g. Individual vs. Family)
	{
		markInvalidId( id );
		log.println( "ID " + id + " ought to refer to a NoteRecord,  but does not." );
	}
	return ret;
}

public final HeaderRecord getHeader()
{
	if ( !isMapped() ) throw new IllegalStateException( "GEDCOM is not yet mapped" );
	// The header is looked up under the ID that the index returns from emptyString().
	String id = this.map.emptyString();
	HeaderRecord ret = null;
	
	BaseRecord rec = getRecord( id );
	
	if ( rec == null )
		;
	else if ( rec instanceof HeaderRecord )
		ret = (HeaderRecord)rec;
	else if ( !isInvalidId( id ) )				// Referenced object is the wrong type (e.g. Individual vs. Family)
	{
		markInvalidId( id );
		log.println( "ID " + id + " ought to refer to a HeaderRecord,  but does not." );
	}

	return ret;
}

public final int getIndividualCount()
{
	if ( !isMapped() ) throw new IllegalStateException( "GEDCOM is not yet mapped" );
	return map.getIndividualCount();
}

public final Submitter getSubmitter( final String id )
{
	BaseRecord rec = getRecord( id );
	Submitter ret = null;
	if ( rec == null )
		;
	else if ( rec instanceof Submitter )
		ret = (Submitter)rec;
	else if ( !isInvalidId( id ) )				// Referenced object is the wrong type (e.g. Individual vs. Family)
	{
		markInvalidId( id );
		log.println( "ID " + id + " ought to refer to a SubmitterRecord,  but does not." );
	}
	return ret;
}


public final int getFamilyCount()
{
	if ( !isMapped() ) throw new IllegalStateException( "GEDCOM is not yet mapped" );
	return map.getFamilyCount();
}

public final Submission getSubmission( final String id )
{
	BaseRecord rec = getRecord( id );
	Submission ret = null;
	if ( rec == null )
		;
	else if ( rec instanceof Submission )
		ret = (Submission)rec;
	else if ( !isInvalidId( id ) )				// Referenced object is the wrong type (e.g. Individual vs. Family)
	{
		markInvalidId( id );
		log.println( "ID " + id + " ought to refer to a SubmissionRecord,  but does not." );
	}
	return ret;
}

public final int getSurnameCount()
{
	if ( !isMapped() ) throw new IllegalStateException( "GEDCOM is not yet mapped" );
	return map.getSurnameCount();
}

public final MultimediaRecord getMultimedia( final String id )
{
	BaseRecord rec = getRecord( id );
	MultimediaRecord ret = null;
	if ( rec == null )
		;
	else if ( rec instanceof MultimediaRecord )
		ret = (MultimediaRecord)rec;
	else if ( !isInvalidId( id ) )				// Referenced object is the wrong type (e.g. Individual vs. Family)
	{
		markInvalidId( id );
		log.println( "ID " + id + " ought to refer to a MultimediaRecord,  but does not." );
	}
	return ret;
}


/** Locate a particular record in the record store.
@return The line representing the beginning of the requested record,
or null if not found.
*/
@Override
public final com.allavo.gedcom2.GedcomNode findRecord( final String id )
{
	return this.recordStore.findRecord( id );
}

/** Get a particular record.
@return The object, or null if not found.
*/
public final BaseRecord getRecord( final String id )
{
	// Throws before mapping, even for a null ID.
	if ( !isMapped() ) throw new IllegalStateException( "GEDCOM is not yet mapped" );
	BaseRecord ret = null;
	if ( id != null )
	{
		final com.allavo.gedcom2.GedcomNode nd = recordStore.findRecord( id );
		if ( nd != null )		// Otherwise, not found.
		{
			Tag tag = nd.getDefinition();
		
			if ( tag.matches( "HEAD" ) ) ret = new HeaderRecord( this, nd );
			else if ( tag.matches( "INDI" ) ) ret = new IndividualRecord( this, nd );
			else if ( tag.matches( "FAM" ) ) ret = new FamilyRecord( this, nd );
			else if ( tag.matches( "SOUR" ) ) ret = new Source( this, nd );
			else if ( tag.matches( "NOTE" ) ) ret = new NoteRecord( this, nd );
			else if ( tag.matches( "SUBM" ) ) ret = new Submitter( this, nd );
			else if ( tag.matches( "SUBN" ) ) ret = new Submission( this, nd );
			else if ( tag.matches( "REPO" ) ) ret = new Repository( this, nd );
			else if ( tag.matches( "OBJE" ) ) ret = new MultimediaRecord( this, nd );
			else ret = new BaseRecord( this, nd );						// Otherwise, if unsupported type.
		}
	}
	
	return ret;
}
}
