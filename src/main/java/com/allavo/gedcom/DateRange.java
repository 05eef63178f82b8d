/*
 * Holds an optional start and end date for the range kinds and formats them according to which
 * ends are present.
 */
package com.allavo.gedcom;

import java.util.Locale;

import com.allavo.gedcom2.GedcomNode;

public class DateRange extends DateValue {
	private CalendarDate from;
	private CalendarDate to;

	protected DateRange(GedcomNode node, CalendarDate from, CalendarDate to) {
		super(node);
		this.from = from;
		this.to = to;
	}

	public final CalendarDate getFrom() {
		return from;
	}
	public final String format(Locale locale) {
		String format;
		
		if (from == null) {
			format = (to == null) ? "???" : ("<" + to.format(locale));
		} else {
			// E.g. from 1850 and to 1860 give "(1850-1860)", only from gives ">1850", and neither
			// gives "???".
			format = (to == null) ? (">" + from.format(locale)) : ("(" + from.format(locale) + "-" + to.format(locale) + ")");
		}
		
		return format;
	}
	public final CalendarDate getTo() {
		return to;
	}
}
