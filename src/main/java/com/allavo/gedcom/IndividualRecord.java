/*
 * Turns an INDI record into typed parts by walking its child lines once. Each tag is matched
 * against a fixed chain and built into a name, event, attribute, ordinance, link, citation or
 * single value. Repeating items go into lists created on first use, and the list getters turn a
 * missing list into an empty iterator. Family relations are not read from those lists:
 * getParentFamilies, getSpouseFamilies, getFather and getMother resolve FAMC and FAMS pointers
 * through the GedcomFile on each call.
 */
package com.allavo.gedcom;

import java.util.Iterator;
import java.util.Vector;

/** Information pertaining to an individual. */
public class IndividualRecord extends BaseRecord
{
	/**
	 * Holds BIRTH, CHR, ADOP and other event tags together in file order. It stays null until
	 * addEvent first runs.
	 */
	private Vector individualEvents;
	/**
	 * Created eagerly, unlike the other lists. Its first entry is what getPrimaryName returns.
	 */
	private Vector names = new Vector();
	private TagValue restriction;
	private Vector individualAttributes;
	private Vector ldsOrdinances;
	private Vector parentFamilyLinks;
	private Vector spouseFamilyLinks;
	private Vector associations;
	private Vector sourceCitations;
	private Vector multimediaLinks;
	private Vector notes;
	private TagValue recordFileNumber;
	private TagValue ancestralFileNumber;
	private Vector userReferences;
	private TagValue recordId;
	private ChangeRecord changeDate;
	private Sex sex;

public IndividualRecord( final GedcomFile context, final com.allavo.gedcom2.GedcomNode node )
{
	super( context, node );

	for ( final Iterator it = node.getChildren(); it.hasNext(); )
	{
		final com.allavo.gedcom2.GedcomNode child = (com.allavo.gedcom2.GedcomNode)it.next();
		final com.allavo.gedcom2.Tag tag = child.getDefinition();
		// The TagRegistry checks below test this value, while the explicit branches use
		// tag.matches.
		final String value = tag.getValue();
		// The order of the branches matters. BIRTH, CHR and ADOP are tested before
		// TagRegistry.isEventTag, so they become BirthEvent and Adoption rather than generic
		// IndividualEvent. Single-valued tags such as RESN, SEX, RFN, AFN, RIN and CHAN keep only
		// their last occurrence. SUBM, ALIA, ANCI and DESI are matched only to be dropped, and
		// tags matching no branch are ignored.
		if ( tag.matches( "RESN" ) )					// Restriction
			this.restriction = new TagValue( child );
		else if ( tag.matches( "NAME" ) )			// Personal Name
			this.names.add( new PersonalName( context, child ) );
		else if ( tag.matches( "SEX" ) )				// Sex
			this.sex = new Sex( child );
		else if ( tag.matches( "BIRTH" ) | tag.matches( "CHR" ) )			// Birth or christening
			this.addEvent( new BirthEvent( context, child ) );
		else if ( tag.matches( "ADOP" ) )			// Adoption
			this.addEvent( new Adoption( context, child ) );
			
		else if (TagRegistry.isEventTag(value))
			this.addEvent( new IndividualEvent( context, child ) );	// Event Records
		else if (TagRegistry.isAttributeTag(value))
		{
			// Attribute Records
			IndividualAttribute attribute = new IndividualAttribute(context, child);
			// Lazy creation means a record without attributes holds no Vector at all;
			// getAttributes handles the null.
			if (individualAttributes == null) individualAttributes = new Vector();
			individualAttributes.add(attribute);
		}
		else if (TagRegistry.isLdsIndividualTag(value))
		{
			// LDS individual ordinances
			LdsOrdinance ordinance = new LdsOrdinance(context, child);
			if (ldsOrdinances == null) ldsOrdinances = new Vector();
			ldsOrdinances.add(ordinance);
		}
			
		else if ( tag.matches( "FAMC" ) )			// Family Child
		{
			// These FAMC links are stored here, but the family getters below read the FAMC lines
			// again through ReferenceIterator.
			ChildLink link = new ChildLink( context, child );
			if (parentFamilyLinks == null) this.parentFamilyLinks = new Vector();
			this.parentFamilyLinks.add( link );
		}
		else if ( tag.matches( "FAMS" ) )			// Family Spouse
		{
			RecordReference link = new RecordReference( context, child );
			if (this.spouseFamilyLinks == null) this.spouseFamilyLinks = new Vector();
			this.spouseFamilyLinks.add( link );
		}
		else if ( tag.matches( "SUBM" ) )			// Submitter - not stored
			;
		else if ( tag.matches( "ASSO" ) )			// Association
		{
			Association link = new Association( context, child );
			if (this.associations == null) this.associations = new Vector();
			this.associations.add( link );
		}
		else if ( tag.matches( "ALIA" ) )			// Alias - not stored
			;
		else if ( tag.matches( "ANCI" ) )			// Not stored
			;
		else if ( tag.matches( "DESI" ) )			// Not stored
			;
		else if ( tag.matches( "SOUR" ) )			// Source Citation
		{
			SourceCitation cite = new SourceCitation( context, child );
			if (this.sourceCitations == null) this.sourceCitations = new Vector();
			this.sourceCitations.add( cite );
		}
		else if ( tag.matches( "OBJE" ) )			// Multimedia Link
		{
			MultimediaLink link = new MultimediaLink( context, child );
			if (this.multimediaLinks == null) this.multimediaLinks = new Vector();
			this.multimediaLinks.add( link );
		}
		else if ( tag.matches( "NOTE" ) )			// Note
		{
			NoteLink note = new NoteLink( context, child );
			if (this.notes == null) this.notes = new Vector();
			this.notes.add( note );
		}
		else if ( tag.matches( "RFN" ) )				// Record File Number - user value
			this.recordFileNumber = new TagValue( child );
		else if ( tag.matches( "AFN" ) )				// Ancestral File Number - user value
			this.ancestralFileNumber = new TagValue( child );
		else if ( tag.matches( "REFN" ) )			// User Reference Number
		{
			ReferenceNumber refNum = new ReferenceNumber( child );
			if (this.userReferences == null) this.userReferences = new Vector();
			this.userReferences.add( refNum );
		}
		else if ( tag.matches( "RIN" ) )				// Record Id Number
			this.recordId = new TagValue( child );
		else if ( tag.matches( "CHAN" ) )			// Change Date
			this.changeDate = new ChangeRecord( context, child );
	}
}

/**
 * Creates the list on first use, so a record without events holds no list.
 */
private void addEvent(IndividualEvent event) {
	// Births, christenings, adoptions and generic events all share this one list, since each is
	// added through this method.
	if (this.individualEvents == null) this.individualEvents = new Vector();
	this.individualEvents.add(event);
}

/**
 * Looks the tag up afresh in the node's lines on each call rather than in the lists built by the
 * constructor. getAttribute below does the same.
 */
public final IndividualEvent getEvent( final String tag ) { return new SubtagIterator( this.context, this.node, tag ).asEvent(); }
public final Iterator getNames() { return (this.names == null) ? java.util.Collections.emptyIterator() : this.names.iterator(); }
/**
 * Returns the first NAME line in file order, or null when there is none.
 */
public final PersonalName getPrimaryName() { return (this.names == null || this.names.isEmpty()) ? null : (PersonalName)this.names.firstElement(); }
public final IndividualAttribute getAttribute( final String tag ) { return new SubtagIterator( this.context, this.node, tag ).asAttribute(); }
/**
 * Skips the primary name so the two getters never overlap. On a record with one name this returns
 * an already exhausted iterator.
 */
public final Iterator getOtherNames() { final Iterator it = this.getNames(); if ( it.hasNext() ) it.next(); return it; }
public final Iterator getEvents() { return (this.individualEvents == null) ? java.util.Collections.emptyIterator() : this.individualEvents.iterator(); }
public final Iterator getAttributes() { return (this.individualAttributes == null) ? java.util.Collections.emptyIterator() : this.individualAttributes.iterator(); }
public final Iterator getLdsOrdinances() { return (this.ldsOrdinances == null) ? java.util.Collections.emptyIterator() : this.ldsOrdinances.iterator(); }
/**
 * Each step of this iterator calls GedcomFile.getRecord, which throws IllegalStateException if the
 * file is not mapped yet and builds a new FamilyRecord each time. Lines with no pointer, unknown
 * IDs or non-family records are skipped and logged once per ID.
 */
public final Iterator getParentFamilies() { return new ReferenceIterator( this, "FAMC", this.context, FamilyRecord.class ); }
/**
 * Uses only the first parent family that resolves. For example, with a FAMC line to a missing ID
 * followed by one to a valid family, the father comes from the second. Returns null when no family
 * resolves.
 */
public final IndividualRecord getFather() { final Iterator it = this.getParentFamilies(); final FamilyRecord fam = it.hasNext() ? (FamilyRecord)it.next() : null; return (fam == null) ? null : fam.getHusband(); }
/**
 * Same lookup as getFather, but takes the wife of that first resolvable family.
 */
public final IndividualRecord getMother() { final Iterator it = this.getParentFamilies(); final FamilyRecord fam = it.hasNext() ? (FamilyRecord)it.next() : null; return (fam == null) ? null : fam.getWife(); }
public final Iterator getSpouseFamilies() { return new ReferenceIterator( this, "FAMS", this.context, FamilyRecord.class ); }
public final Iterator getSourceCitations() { return (this.sourceCitations == null) ? java.util.Collections.emptyIterator() : this.sourceCitations.iterator(); }
public final Iterator getMultimediaLinks() { return (this.multimediaLinks == null) ? java.util.Collections.emptyIterator() : this.multimediaLinks.iterator(); }
public final Iterator getNotes() { return (this.notes == null) ? java.util.Collections.emptyIterator() : this.notes.iterator(); }
/**
 * These return null when the record had no RFN, AFN or RIN line.
 */
public final TagValue getRecordFileNumber() { return this.recordFileNumber; }
public final TagValue getAncestralFileNumber() { return this.ancestralFileNumber; }
public final Iterator getUserReferences() { return (this.userReferences == null) ? java.util.Collections.emptyIterator() : this.userReferences.iterator(); }
public final TagValue getRecordId() { return this.recordId; }
}
