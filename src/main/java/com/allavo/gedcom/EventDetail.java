/*
 * Reads the detail lines that GEDCOM events share into typed fields, in one pass over the node's
 * children. Each child's tag selects a field. Plain text tags become TagValue, DATE goes through
 * DateValue.parse, PLAC and ADDR build Place and Address with the file, and SOUR, OBJE and NOTE
 * build citations and links that are appended to lists. Children with any other tag are skipped
 * without error.
 */
package com.allavo.gedcom;

import java.util.Iterator;
import java.util.Vector;

import com.allavo.gedcom2.GedcomNode;
import com.allavo.gedcom2.Tag;

/**
 * Single-valued tags keep their last occurrence. SOUR, OBJE and NOTE children accumulate in order.
 */
public class EventDetail extends com.allavo.gedcom.GedcomNode {
	private TagValue type; // Type
	private DateValue date; // Date
	private Place place; // Plac
	private Address address; // Addr
	private TagValue phone; // Phone
	private TagValue age; // Age
	private TagValue agency; // Agnc
	private TagValue cause; // Caus
	/**
	 * These lists stay null until their first child, and the getters then return an empty iterator
	 * instead.
	 */
	private Vector sources; // Sour
	private Vector objects; // Obje
	private Vector notes; // Note

	public EventDetail(GedcomFile file, GedcomNode node) {
		super(node);

		Iterator subNodes = node.getChildren();
		// For children TYPE, SOUR, SOUR, DATE, the loop sets type, appends two citations to
		// sources in that order, then sets date.
		while (subNodes.hasNext()) {
			GedcomNode subNode = (GedcomNode) subNodes.next();
			Tag subTag = subNode.getDefinition();

			if (subTag.matches("TYPE")) {
				type = new TagValue(subNode);
			} else if (subTag.matches("DATE")) {
				date = DateValue.parse(subNode);
			} else if (subTag.matches("PLAC")) {
				place = new Place(file, subNode);
			} else if (subTag.matches("ADDR")) {
				address = new Address(file, subNode);
			} else if (subTag.matches("PHON")) {
				// Only a child tagged "PHON" fills this field.
				phone = new TagValue(subNode);
			} else if (subTag.matches("AGE")) {
				age = new TagValue(subNode);
			} else if (subTag.matches("AGNC")) {
				agency = new TagValue(subNode);
			} else if (subTag.matches("CAUS")) {
				cause = new TagValue(subNode);
			} else if (subTag.matches("SOUR")) {
				SourceCitation sourceCitation = new SourceCitation(file, subNode);
				if (sources == null) {
					sources = new Vector();
				}
				sources.add(sourceCitation);
			} else if (subTag.matches("OBJE")) {
				MultimediaLink multimediaLink = new MultimediaLink(file, subNode);
				if (objects == null) {
					objects = new Vector();
				}
				objects.add(multimediaLink);
			} else if (subTag.matches("NOTE")) {
				NoteLink noteLink = new NoteLink(file, subNode);
				if (notes == null) {
					notes = new Vector();
				}
				notes.add(noteLink);
			}
		}
	}

	/**
	 * Returns null when the node had no TYPE child, as the date, place and address getters do for
	 * their own tags.
	 */
	public final TagValue getType() {
		return type;
	}
	public DateValue getDate() {
		return date;
	}
	public Place getPlace() {
		return place;
	}
	public final Address getAddress() {
		return address;
	}
	/**
	 * Never returns null.
	 */
	public Iterator getSources() {
		return sources == null ? java.util.Collections.emptyIterator() : sources.iterator();
	}
	/**
	 * Follows the same null-to-empty rule as getSources, here for OBJE links.
	 */
	public final Iterator getObjects() {
		return objects == null ? java.util.Collections.emptyIterator() : objects.iterator();
	}
	/**
	 * Follows the same rule for NOTE links, so callers can loop without a null check.
	 */
	public Iterator getNotes() {
		return notes == null ? java.util.Collections.emptyIterator() : notes.iterator();
	}
}
