/*
 * Reads a submitter record from the node's children in one pass: NAME, PHON, RFN and RIN keep the
 * last matching child as a TagValue, ADDR and CHAN are parsed into their own types, and OBJE and
 * LANG children accumulate in order. Only name, address and phone have getters here.
 */
package com.allavo.gedcom;

import java.util.Iterator;
import java.util.Vector;

import com.allavo.gedcom2.GedcomNode;
import com.allavo.gedcom2.Tag;

public final class Submitter extends BaseRecord {
	private TagValue name; // Name
	private Address address; // Addr
	private TagValue phone; // Phon
	private Vector objects = new Vector(); // Obje
	private Vector languages = new Vector(); // Lang
	private TagValue registeredFileNumber; // RFN
	private TagValue recordNumber; // RIN
	private ChangeRecord changeRecord; // Chan

	public Submitter(GedcomFile file, GedcomNode node) {
		super(file, node);

		Iterator subNodes = node.getChildren();
		while (subNodes.hasNext()) {
			GedcomNode subNode = (GedcomNode) subNodes.next();
			Tag subTag = subNode.getDefinition();

			if (subTag.matches("NAME")) {
				name = new TagValue(subNode);
			} else if (subTag.matches("ADDR")) {
				address = new Address(file, subNode);
			} else if (subTag.matches("PHON")) {
				phone = new TagValue(subNode);
			} else if (subTag.matches("OBJE")) {
				objects.add(new MultimediaLink(file, subNode));
			} else if (subTag.matches("LANG")) {
				languages.add(new TagValue(subNode));
			} else if (subTag.matches("RFN")) {
				registeredFileNumber = new TagValue(subNode);
			} else if (subTag.matches("RIN")) {
				recordNumber = new TagValue(subNode);
			} else if (subTag.matches("CHAN")) {
				changeRecord = new ChangeRecord(file, subNode);
			}
		}
	}
	/**
	 * Null when the record has no NAME child; the same holds for getAddress with ADDR and for
	 * getPhone with PHON.
	 */
	public final TagValue getName() {
		return name;
	}
	public final Address getAddress() {
		return address;
	}
	public final TagValue getPhone() {
		return phone;
	}
}
