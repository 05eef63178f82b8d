/*
 * Builds a typed view of a GEDCOM header node by walking its children once in the constructor and
 * storing each recognized substructure in a field, which the getters then return. Dispatch goes by
 * each child's tag and, for nested tags, by the parent it sits under, so VERS under SOUR, GEDC and
 * CHAR fills three different fields. Children with unrecognized tags are skipped, and a field
 * whose tag never appears stays null. When a tag repeats at the same level, the later occurrence
 * overwrites the earlier one.
 */
package com.allavo.gedcom;

import java.util.Iterator;

import com.allavo.gedcom2.GedcomNode;
import com.allavo.gedcom2.Tag;

/**
 * HEADER_REC:={
 *  GEDC
 *  CHAR
 * }
 *
 */
public final class HeaderRecord extends BaseRecord {
	/**
	 * Holds the SOUR line itself; the source fields after it come from SOUR's subordinate lines
	 * and can only be set when SOUR is present.
	 */
	private TagValue sourceSystem;
	private TagValue sourceVersion;
	private TagValue sourceName;
	private TagValue sourceCorporation;
	private Address sourceAddress;
	private TagValue sourceData;
	/**
	 * Parsed from DATE under SOUR then DATA, which is kept apart from the top-level DATE stored in
	 * transmissionDate.
	 */
	private DateValue sourceDataDate;
	private TagValue sourceDataCopyright;
	private TagValue destination;
	private DateValue transmissionDate;
	private PlainValue transmissionTime;
	/**
	 * Kept as unresolved pointers; getSubmitter and getSubmission resolve them when called.
	 */
	private XrefPointer submitter;
	private XrefPointer submission;
	private TagValue fileName;
	private TagValue copyright;
	private TagValue gedcomVersion;
	private TagValue gedcomForm;
	private TagValue characterSet;
	private TagValue characterSetVersion;
	private TagValue language;
	private PlaceFormat placeFormat;
	private NoteLink headerNote;

	public HeaderRecord(GedcomFile context, GedcomNode node) {
		super(context, node);
		for (Iterator i = node.getChildren(); i.hasNext(); ) {
			GedcomNode child = (GedcomNode) i.next();
			Tag tag = child.getDefinition();
			// The tests run in a fixed else-if chain, so each child lands in at most one branch.
			if (tag.matches("SOUR")) {
				sourceSystem = new TagValue(child);
				for (Iterator j = child.getChildren(); j.hasNext(); ) {
					GedcomNode grandchild = (GedcomNode) j.next();
					Tag grandchildTag = grandchild.getDefinition();
					if (grandchildTag.matches("VERS")) {
						sourceVersion = new TagValue(grandchild);
					} else if (grandchildTag.matches("NAME")) {
						sourceName = new TagValue(grandchild);
					} else if (grandchildTag.matches("CORP")) {
						sourceCorporation = new TagValue(grandchild);
						// Only ADDR beneath CORP is read; other subordinates of CORP are ignored.
						for (Iterator k = grandchild.getChildren(); k.hasNext(); ) {
							GedcomNode greatgrandchild = (GedcomNode) k.next();
							if (greatgrandchild.getDefinition().matches("ADDR")) {
								sourceAddress = new Address(this.context, greatgrandchild);
							}
						}
					} else if (grandchildTag.matches("DATA")) {
						sourceData = new TagValue(grandchild);
						for (Iterator k = grandchild.getChildren(); k.hasNext(); ) {
							GedcomNode greatgrandchild = (GedcomNode) k.next();
							Tag greatgrandchildTag = greatgrandchild.getDefinition();
							// Only DATE and COPR beneath DATA are read; anything else under DATA
							// is ignored.
							if (greatgrandchildTag.matches("DATE")) {
								sourceDataDate = DateValue.parse(greatgrandchild);
							} else if (greatgrandchildTag.matches("COPR")) {
								sourceDataCopyright = new TagValue(greatgrandchild);
							}
						}
					}
				}
			} else if (tag.matches("DEST")) {
				destination = new TagValue(child);
			} else if (tag.matches("DATE")) {
				transmissionDate = DateValue.parse(child);
				// TIME is looked up only under this DATE child, so a TIME placed elsewhere in the
				// header does not set transmissionTime; a single takeCurrent after hasNext reads
				// at most one match.
				SubtagIterator j = new SubtagIterator(context, child, "TIME");
				if (j.hasNext()) {
					transmissionTime = new PlainValue(j.takeCurrent());
				}
			} else if (tag.matches("SUBM")) {
				submitter = new XrefPointer(context, child);
			} else if (tag.matches("SUBN")) {
				submission = new XrefPointer(context, child);
			} else if (tag.matches("FILE")) {
				fileName = new TagValue(child);
			} else if (tag.matches("COPR")) {
				copyright = new TagValue(child);
			} else if (tag.matches("GEDC")) {
				SubtagIterator j = new SubtagIterator(context, child, "VERS");
				if (j.hasNext()) {
					gedcomVersion = new TagValue(j.takeCurrent());
				}
				// Reassigns j to scan the same GEDC child again, this time for FORM, so VERS and
				// FORM are found whatever their order.
				j = new SubtagIterator(context, child, "FORM");
				if (j.hasNext()) {
					gedcomForm = new TagValue(j.takeCurrent());
				}
			} else if (tag.matches("CHAR")) {
				characterSet = new TagValue(child);
				SubtagIterator j = new SubtagIterator(context, child, "VERS");
				if (j.hasNext()) {
					characterSetVersion = new TagValue(j.takeCurrent());
				}
			} else if (tag.matches("LANG")) {
				language = new TagValue(child);
			} else if (tag.matches("PLAC")) {
				// Loops over every FORM under PLAC, so with several FORM lines the last one is
				// kept.
				for (SubtagIterator j = new SubtagIterator(context, child, "FORM"); j.hasNext(); ) {
					GedcomNode grandchild = j.takeCurrent();
					placeFormat = new PlaceFormat(grandchild);
				}
			} else if (tag.matches("NOTE")) {
				headerNote = new NoteLink(context, child);
			}
		}
	}

	public final TagValue getSourceSystem() {return sourceSystem;}
	public final TagValue getSourceVersion() {return sourceVersion;}
	public final TagValue getSourceName() {return sourceName;}
	public final Address getSourceAddress() {return sourceAddress;}
	public final TagValue getSourceData() {return sourceData;}
	public final DateValue getSourceDataDate() {return sourceDataDate;}
	public final TagValue getSourceDataCopyright() {return sourceDataCopyright;}
	public final TagValue getDestination() {return destination;}
	public final DateValue getTransmissionDate() {return transmissionDate;}
	public final PlainValue getTransmissionTime() {return transmissionTime;}
	/**
	 * Returns null without resolving when the header had no SUBM line; otherwise the pointer is
	 * resolved anew on each call.
	 */
	public final Submitter getSubmitter() {return (submitter != null) ? submitter.resolveSubmitter() : null;}
	public final Submission getSubmission() {return (submission != null) ? submission.resolveSubmission() : null;}
	public final TagValue getFileName() {return fileName;}
	public final TagValue getCopyright() {return copyright;}
	public final TagValue getGedcomVersion() {return gedcomVersion;}
	public final TagValue getGedcomForm() {return gedcomForm;}
	public final TagValue getCharacterSet() {return characterSet;}
	public final TagValue getCharacterSetVersion() {return characterSetVersion;}
	public final TagValue getLanguage() {return language;}
	public final PlaceFormat getPlaceFormat() {return placeFormat;}
	public final NoteLink getHeaderNote() {return headerNote;}
}
