/*
 * Wraps a CalendarDate qualified by ABT, CAL or EST together with its source node.
 */
package com.allavo.gedcom;

import java.util.Locale;

import com.allavo.gedcom2.GedcomNode;

/**
 * A date qualified as "about", "calculated" or "estimated".
 */
public final class ApproximateDate extends DateValue {
	private String qualifier;
	private CalendarDate date;

	public ApproximateDate(GedcomNode node, String qualifier,
			CalendarDate date) {
		super(node);
		this.qualifier = qualifier;
		this.date = date;
	}

	public final CalendarDate getDate() {
		return date;
	}

	public final String format(Locale locale) {
		// The qualifier is not consulted, so ABT, CAL and EST dates all print with the same tilde.
		return "~" + date.format(locale);
	}
}
