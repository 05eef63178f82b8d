/*
 * Holds the cross-reference ID from a node's pointer together with the file, and looks up the
 * record it names on request. Each resolve method checks the ID first: when the node had no
 * pointer it writes a message to the file's log and returns null, otherwise it returns the file's
 * lookup for that record type.
 */
package com.allavo.gedcom;

import com.allavo.gedcom2.GedcomNode;

final class XrefPointer extends TagValue {
	private GedcomFile file;
	private String xrefId;

	XrefPointer(GedcomFile file, GedcomNode node) {
		super(node);

		this.file = file;
		// Read once at construction; null here makes every resolve method log a message and return
		// null.
		this.xrefId = node.getPointer();
	}

	public final String getXrefId() {
		return xrefId;
	}

	public final IndividualRecord resolveIndividual() {
		if (xrefId == null) {
			file.getLog().println(
					"Missing cross-reference ID ("
							+ file.getRecordStore().getFormatName()
							+ ", line " + getLevel() + ").");
			return null;
		} else {
			// The same ID can be passed to any resolver; each one asks the file for its own record
			// type.
			return file.getIndividual(xrefId);
		}
	}

	public final Source resolveSource() {
		if (xrefId == null) {
			file.getLog().println(
					"Missing cross-reference ID ("
							+ file.getRecordStore().getFormatName()
							+ ", line " + getLevel() + ").");
			return null;
		} else {
			return file.getSource(xrefId);
		}
	}

	public final NoteRecord resolveNote() {
		if (xrefId == null) {
			file.getLog().println(
					"Missing cross-reference ID ("
							+ file.getRecordStore().getFormatName()
							+ ", line " + getLevel() + ").");
			return null;
		} else {
			return file.getNote(xrefId);
		}
	}

	public final Submitter resolveSubmitter() {
		if (xrefId == null) {
			file.getLog().println(
					"Missing cross-reference ID ("
							+ file.getRecordStore().getFormatName()
							+ ", line " + getLevel() + ").");
			return null;
		} else {
			return file.getSubmitter(xrefId);
		}
	}

	public final Submission resolveSubmission() {
		if (xrefId == null) {
			file.getLog().println(
					"Missing cross-reference ID ("
							+ file.getRecordStore().getFormatName()
							+ ", line " + getLevel() + ").");
			return null;
		} else {
			return file.getSubmission(xrefId);
		}
	}
	public final MultimediaRecord resolveMultimedia() {
		if (xrefId == null) {
			file.getLog().println(
					"Missing cross-reference ID ("
							+ file.getRecordStore().getFormatName()
							+ ", line " + getLevel() + ").");
			return null;
		} else {
			return file.getMultimedia(xrefId);
		}
	}

}
