package com.allavo.gedcom;

import com.allavo.gedcom2.GedcomNode;

/**
 * Date periods specify that a state lasted from one date to another.
 */
public final class FromToDate extends DateRange {
	/**
	 * Either bound may be null, since DateParser accepts "FROM x" or "TO x" alone.
	 */
	protected FromToDate(GedcomNode node, CalendarDate from, CalendarDate to) {
		super(node, from, to);
	}
}
