/*
 * Registers a fixed list of GEDCOM tag names with the inherited ElementTable and sorts tag names
 * into groups that callers test through the static predicates. The group sets are static and
 * shared by every instance but are filled only in the constructor, so each predicate returns false
 * for every input until a TagRegistry has been constructed. Membership is an exact, case-sensitive
 * String match. A name can sit in more than one group: CENS and EVEN are in both the event and
 * family event groups.
 */
package com.allavo.gedcom;

import java.util.HashSet;
import java.util.Set;

import com.allavo.gedcom2.ElementTable;
import com.allavo.gedcom2.Tag;

/**
 * Table of the known tags, with the tag groups used to classify
 * the substructures of records.
 *
 */
public final class TagRegistry extends ElementTable {
	/**
	 * Each Tag here is handed to put by the constructor, in array order.
	 */
	private final static Tag[] allTags = {
		new Tag(""),
		new Tag("ABBR"),
		new Tag("ADDR"),
		new Tag("ADR1"),
		new Tag("ADR2"),
		new Tag("ADOP"),
		new Tag("AFN"),
		new Tag("AGE"),
		new Tag("AGNC"),
		new Tag("ALIA"),
		new Tag("ANCE"),
		new Tag("ANCI"),
		new Tag("ANUL"),
		new Tag("ASSO"),
		new Tag("AUTH"),
		new Tag("BAPL"),
		new Tag("BAPM"),
		new Tag("BARM"),
		new Tag("BASM"),
		new Tag("BIRT"),
		new Tag("BLES"),
		new Tag("BLOB"),
		new Tag("BURI"),
		new Tag("CALN"),
		new Tag("CAST"),
		new Tag("CAUS"),
		new Tag("CENS"),
		new Tag("CHAN"),
		new Tag("CHAR"),
		new Tag("CHIL"),
		new Tag("CHR"),
		new Tag("CHRA"),
		new Tag("CITY"),
		new Tag("CONC"),
		new Tag("CONF"),
		new Tag("CONL"),
		new Tag("CONT"),
		new Tag("COPR"),
		new Tag("CORP"),
		new Tag("CREM"),
		new Tag("CTRY"),
		new Tag("DATA"),
		new Tag("DATE"),
		new Tag("DEAT"),
		new Tag("DESC"),
		new Tag("DESI"),
		new Tag("DEST"),
		new Tag("DIV"),
		new Tag("DIVF"),
		new Tag("DSCR"),
		new Tag("EDUC"),
		new Tag("EMIG"),
		new Tag("ENDL"),
		new Tag("ENGA"),
		new Tag("EVEN"),
		new Tag("FAM"),
		new Tag("FAMC"),
		new Tag("FAMF"),
		new Tag("FAMS"),
		new Tag("FCOM"),
		new Tag("FILE"),
		new Tag("FORM"),
		new Tag("GEDC"),
		new Tag("GIVN"),
		new Tag("GRAD"),
		new Tag("HEAD"),
		new Tag("HUSB"),
		new Tag("IDNO"),
		new Tag("IMMI"),
		new Tag("INDI"),
		new Tag("LANG"),
		new Tag("LEGA"),
		new Tag("MARB"),
		new Tag("MARC"),
		new Tag("MARL"),
		new Tag("MARR"),
		new Tag("MARS"),
		new Tag("MEDI"),
		new Tag("NAME"),
		new Tag("NATI"),
		new Tag("NATU"),
		new Tag("NCHI"),
		new Tag("NICK"),
		new Tag("NMR"),
		new Tag("NOTE"),
		new Tag("NPFX"),
		new Tag("NSFX"),
		new Tag("OBJE"),
		new Tag("OCCU"),
		new Tag("ORDI"),
		new Tag("ORDN"),
		new Tag("PAGE"),
		new Tag("PEDI"),
		new Tag("PHON"),
		new Tag("PLAC"),
		new Tag("POST"),
		new Tag("PROB"),
		new Tag("PROP"),
		new Tag("PUBL"),
		new Tag("QUAY"),
		new Tag("REFN"),
		new Tag("RELA"),
		new Tag("RELI"),
		new Tag("REPO"),
		new Tag("RESI"),
		new Tag("RESN"),
		new Tag("RETI"),
		new Tag("RFN"),
		new Tag("RIN"),
		new Tag("ROLE"),
		new Tag("SEX"),
		new Tag("SLGC"),
		new Tag("SLGS"),
		new Tag("SOUR"),
		new Tag("SPFX"),
		new Tag("SSN"),
		new Tag("STAE"),
		new Tag("STAT"),
		new Tag("SUBM"),
		new Tag("SUBN"),
		new Tag("SURN"),
		new Tag("TEMP"),
		new Tag("TEXT"),
		new Tag("TIME"),
		new Tag("TITL"),
		new Tag("TRLR"),
		new Tag("TYPE"),
		new Tag("VERS"),
		new Tag("WIFE"),
		new Tag("WILL")
	};

	/**
	 * Names counted as individual events; isEventTag("BIRT") is true, while isEventTag("MARR") is
	 * false because MARR appears only in familyEventTags.
	 */
	private static final String[] eventTags = {
		"BIRT",
		"CHR",
		"DEAT",
		"BURI",
		"CREM",
		"ADOP",
		"BAPM",
		"BARM",
		"BASM",
		"BLES",
		"CHRA",
		"CONF",
		"FCOM",
		"ORDN",
		"NATU",
		"EMIG",
		"IMMI",
		"CENS",
		"PROB",
		"WILL",
		"GRAD",
		"RETI",
		"EVEN"
	};
	/**
	 * Raw Set filled from eventTags by the constructor; it holds String keys, so lookups must pass
	 * the tag name as a String rather than a Tag.
	 */
	private static final Set eventTagSet = new HashSet();

	private static final String[] attributeTags = {
		"CAST",
		"DSCR",
		"EDUC",
		"IDNO",
		"NATI",
		"NCHI",
		"NMR",
		"OCCU",
		"PROP",
		"RELI",
		"RESI",
		"SSN",
		"TITL"
	};
	private static final Set attributeTagSet = new HashSet();

	private static final String[] ldsIndividualTags = {
		"BAPL",
		"CONL",
		"ENDL",
		"SLGC"
	};
	private static final Set ldsIndividualTagSet = new HashSet();

	/**
	 * Overlaps eventTags in CENS and EVEN, so isEventTag and isFamilyEventTag both return true for
	 * those two names.
	 */
	private static final String[] familyEventTags = {
		"ANUL",
		"CENS",
		"DIV",
		"DIVF",
		"ENGA",
		"MARR",
		"MARB",
		"MARC",
		"MARL",
		"MARS",
		"EVEN"
	};
	private static final Set familyEventTagSet = new HashSet();

	private static final String[] ldsSpouseTags = {
		"SLGS"
	};
	private static final HashSet ldsSpouseTagSet = new HashSet();

	/**
	 * Each new instance fills its own table, but it re-adds the same strings to the shared static
	 * sets; HashSet ignores duplicates, so building several registries leaves the sets unchanged.
	 */
	public TagRegistry() {
		for (int i=0; i<allTags.length; i++) {
			put(allTags[i]);
		}
		for (int i=0; i<eventTags.length; i++) {
			eventTagSet.add(eventTags[i]);
		}
		for (int i=0; i<attributeTags.length; i++) {
			attributeTagSet.add(attributeTags[i]);
		}
		for (int i=0; i<ldsIndividualTags.length; i++) {
			ldsIndividualTagSet.add(ldsIndividualTags[i]);
		}
		for (int i=0; i<familyEventTags.length; i++) {
			familyEventTagSet.add(familyEventTags[i]);
		}
		for (int i=0; i<ldsSpouseTags.length; i++) {
			ldsSpouseTagSet.add(ldsSpouseTags[i]);
		}
	}

	/**
	 * A null argument gives false, since HashSet.contains accepts null and no null is ever added.
	 */
	public static boolean isEventTag(String tagValue) {
		return eventTagSet.contains(tagValue);
	}

	public static boolean isAttributeTag(String tagValue) {
		return attributeTagSet.contains(tagValue);
	}

	public static boolean isLdsIndividualTag(String tagValue) {
		return ldsIndividualTagSet.contains(tagValue);
	}

	public static boolean isFamilyEventTag(String tagValue) {
		return familyEventTagSet.contains(tagValue);
	}

	/**
	 * The LDS spouse group holds the single name SLGS.
	 */
	public static boolean isLdsSpouseTag(String tagValue) {
		return ldsSpouseTagSet.contains(tagValue);
	}
}
