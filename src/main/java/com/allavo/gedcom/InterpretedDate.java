package com.allavo.gedcom;

import java.util.Locale;

import com.allavo.gedcom2.GedcomNode;

/**
 * Less formal phrases may be contained within parentheses for human interpretation.
 */
public final class InterpretedDate extends DateValue {
	private CalendarDate date;
	private String phrase;

	public InterpretedDate(GedcomNode node, CalendarDate date, String phrase) {
		super(node);
		this.date = date;
		this.phrase = phrase;
	}
	public final String format(Locale locale) {
		// The phrase keeps its parentheses, e.g. "INT 1850 (about)" gives the date followed by
		// "(about)".
		return date.format(locale) + " " + phrase;
	}
}
