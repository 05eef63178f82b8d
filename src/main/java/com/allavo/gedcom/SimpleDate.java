/*
 * Wraps one CalendarDate with no qualifier; format prints it exactly as CalendarDate.format does
 * for the locale.
 */
package com.allavo.gedcom;

import java.util.Locale;

import com.allavo.gedcom2.GedcomNode;

/**
 * A single date without qualifier.
 */
public final class SimpleDate extends DateValue {
	private CalendarDate date;

	public SimpleDate(GedcomNode node, CalendarDate date) {
		super(node);
		this.date = date;
	}

	public final CalendarDate getDate() {
		return date;
	}

	public final String format(Locale locale) {
		return date.format(locale);
	}
}
