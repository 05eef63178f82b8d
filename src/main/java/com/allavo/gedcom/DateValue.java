/*
 * Base for the date types; parse hands the DATE node to DateParser, which falls back to
 * UnparsedDate.
 */
package com.allavo.gedcom;

import java.util.Locale;

import com.allavo.gedcom2.GedcomNode;

public abstract class DateValue extends TagValue {

	protected DateValue(GedcomNode node) {
		super(node);
	}

	public abstract String format(Locale locale);
	public static DateValue parse(GedcomNode node) {
		return new DateParser(node).parse();
	}
}
