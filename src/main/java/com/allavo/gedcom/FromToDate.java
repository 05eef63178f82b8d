package com.allavo.gedcom;

import com.allavo.gedcom2.GedcomNode;

/**
 * Date ranges specify that an event took place between the dates shown.
 */
public final class FromToDate extends DateRange {
	/**
	 * Either bound may be null, since DateParser accepts "FROM x" or "TO x" alone.
	 */
	protected FromToDate(GedcomNode node, CalendarDate from, CalendarDate to) {
		super(node, from, to);
	}
}
