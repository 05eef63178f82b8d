package com.allavo.gedcom;

import com.allavo.gedcom2.GedcomNode;

/**
 * Date ranges specify that an event took place between the dates shown.
 */
public final class BeforeAfterDate extends DateRange {
	/**
	 * Built by DateParser: AFT fills only from, BEF only to, and BET both.
	 */
	public BeforeAfterDate(GedcomNode node, CalendarDate from, CalendarDate to) {
		super(node, from, to);
	}
}
