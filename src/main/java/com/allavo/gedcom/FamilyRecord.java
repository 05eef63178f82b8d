/*
 * Builds a family's view from one GEDCOM record node. The constructor walks the node's children
 * once and sorts each into events, spouse pointers, sealings, citations, media, notes, reference
 * numbers or single values. The getters then hand these out. Spouse pointers are kept unresolved
 * and turned into individuals only when a getter asks. Children are never collected: each
 * getChildren call re-reads them from the record through a ReferenceIterator.
 */
package com.allavo.gedcom;

import java.util.Iterator;
import java.util.Vector;

import com.allavo.gedcom2.GedcomNode;
import com.allavo.gedcom2.Tag;

/**
 * Parsed from one record node. Each list field stays null until its first entry, and the getters
 * turn null into an empty iterator.
 */
public class FamilyRecord extends BaseRecord {
	/**
	 * Holds FamilyEvent objects in the order their tags appear under the record.
	 */
	private Vector events;
	/**
	 * Kept as pointers; the individual is looked up again in getHusband or getWife on every call,
	 * not here.
	 */
	private XrefPointer husband, wife;
	/**
	 * Value of the NCHI tag as written, independent of how many CHIL links the record has.
	 */
	private IntValue childCount;
	private Vector sealings;
	private Vector sources;
	private Vector media;
	private Vector notes;
	private Vector references;
	private TagValue recordIdNumber;
	private ChangeRecord changeDate;

	public FamilyRecord(GedcomFile context, GedcomNode node) {
		super(context, node);
		// Children are read in file order. The first matching branch wins, and a tag that matches
		// no branch is dropped. A repeated HUSB, WIFE, RIN or CHAN keeps only the last one.
		Iterator i = node.getChildren();
		while (i.hasNext()) {
			GedcomNode child = (GedcomNode) i.next();
			Tag childtag = child.getDefinition();
			String childTagValue = childtag.getValue();
			// Tags in the family event group, including EVEN and CENS, become events here before
			// any single-tag test runs.
			if (TagRegistry.isFamilyEventTag(childTagValue)) {
				FamilyEvent event = new FamilyEvent(context, child);
				if (events == null) events = new Vector();
				events.add(event);
			} else if (childtag.matches("HUSB")) {
				husband = new XrefPointer(context, child);
			} else if (childtag.matches("WIFE")) {
				wife = new XrefPointer(context, child);
			} else if (childtag.matches("CHIL")) {
				// children are resolved on demand by getChildren()
			} else if (childtag.matches("NCHI")) {
				// NCHI is overwritten the same way, so only the last count stays.
				childCount = new IntValue(child);
			} else if (childtag.matches("SUBM")) {
				// submitter links are not kept
			} else if (TagRegistry.isLdsSpouseTag(childTagValue)) {
				// Each SLGS child is kept as its own sealing, in file order.
				FamilySealing sealing = new FamilySealing(context, child);
				if (sealings == null) sealings = new Vector();
				sealings.add(sealing);
			} else if (childtag.matches("SOUR")) {
				SourceCitation sourceCitation = new SourceCitation(context, child);
				if (sources == null) sources = new Vector();
				sources.add(sourceCitation);
			} else if (childtag.matches("OBJE")) {
				MultimediaLink link = new MultimediaLink(context, child);
				if (media == null) media = new Vector();
				media.add(link);
			} else if (childtag.matches("NOTE")) {
				NoteLink noteLink = new NoteLink(context, child);
				if (notes == null) notes = new Vector();
				notes.add(noteLink);
			} else if (childtag.matches("REFN")) {
				ReferenceNumber ref = new ReferenceNumber(child);
				if (references == null) references = new Vector();
				references.add(ref);
			} else if (childtag.matches("RIN")) {
				recordIdNumber = new TagValue(child);
			} else if (childtag.matches("CHAN")) {
				changeDate = new ChangeRecord(context, child);
			}
		}
	}
	
	public final Iterator getEvents() {
		return (events == null) ? java.util.Collections.emptyIterator() : events.iterator();
	}

	/**
	 * Returns null when the record had no HUSB child, otherwise whatever resolveIndividual gives
	 * for the stored pointer.
	 */
	public final IndividualRecord getHusband() {
		return (husband != null) ? husband.resolveIndividual() : null;
	}
	
	/**
	 * Same rule as getHusband, for the WIFE pointer.
	 */
	public final IndividualRecord getWife() {
		return (wife != null) ? wife.resolveIndividual() : null;
	}

	/**
	 * CHIL children are not stored. A new iterator re-reads them from this record on every call.
	 */
	public final Iterator getChildren() {
		return new ReferenceIterator(this, "CHIL", context, IndividualRecord.class);
	}

	public final Iterator getSealings() {
		return (sealings == null) ? java.util.Collections.emptyIterator() : sealings.iterator();
	}

	public final Iterator getSources() {
		return (sources == null) ? java.util.Collections.emptyIterator() : sources.iterator();
	}

	public final Iterator getMedia() {
		return (media == null) ? java.util.Collections.emptyIterator() : media.iterator();
	}

	public final Iterator getNotes() {
		return (notes == null) ? java.util.Collections.emptyIterator() : notes.iterator();
	}

	public final Iterator getReferences() {
		return (references == null) ? java.util.Collections.emptyIterator() : references.iterator();
	}

	/**
	 * Null when no RIN child was read.
	 */
	public final TagValue getRecordIdNumber() {
		return recordIdNumber;
	}
}
