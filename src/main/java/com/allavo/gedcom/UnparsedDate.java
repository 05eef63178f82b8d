/*
 * Stands for a date text that DateParser could not read; format ignores the locale.
 */
package com.allavo.gedcom;

import java.util.Locale;

import com.allavo.gedcom2.GedcomNode;

final public class UnparsedDate extends DateValue {
	public UnparsedDate(GedcomNode node) {
		super(node);
	}

	public final String format(Locale locale) {
		return getText();
	}
}
