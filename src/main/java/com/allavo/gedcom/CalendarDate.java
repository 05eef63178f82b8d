/*
 * Holds a Gregorian date with a precision of 3 (day), 2 (month) or 1 (year) chosen by the
 * constructor, and prints only the fields that precision covers: localized through format, or with
 * GEDCOM month abbreviations through toString. Months are 0-based, matching both Calendar and the
 * monthAbbreviations index.
 */
package com.allavo.gedcom;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public final class CalendarDate {
	private GregorianCalendar calendar = new GregorianCalendar();
	private int precision = 3;

	/**
	 * The index equals Calendar.MONTH, so DateParser can map "MAR" to 2 and toString can map 2
	 * back to "MAR".
	 */
	public final static String[] monthAbbreviations = new String[] {
			"JAN","FEB","MAR","APR","MAY","JUN",
			"JUL","AUG","SEP","OCT","NOV","DEC",
	};

	/**
	 * Takes the current instant, time of day included, at full precision.
	 */
	public CalendarDate() {
		// Set current date.
		calendar.setTime(new Date());
	}

	public CalendarDate(int year, int month, int day, boolean bc) {
		// Set date.
		calendar.set(Calendar.ERA, bc ? GregorianCalendar.BC : GregorianCalendar.AD);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
	}

	public CalendarDate(int year, int month, boolean bc) {
		precision = 2;
		// Cleared first: fields left from today (week of month, day of week) would otherwise
		// place the month, e.g. a fifth week of FEB 1850 falls in March.
		calendar.clear();

		// Set month.
		calendar.set(Calendar.ERA, bc ? GregorianCalendar.BC : GregorianCalendar.AD);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.clear(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Clearing drops today's month and day, so only the given year and era remain set.
	 */
	public CalendarDate(int year, boolean bc) {
		precision = 1;
		calendar.clear();

		// Set year.
		calendar.set(Calendar.ERA, bc ? GregorianCalendar.BC : GregorianCalendar.AD);
		calendar.set(Calendar.YEAR, year);
		calendar.clear(Calendar.MONTH);
		calendar.clear(Calendar.DAY_OF_MONTH);
	}

	/**
	 * In a BC date this is the count of years before the era, e.g. 55 for 55 B.C.
	 */
	public final Integer getYear() {
		return calendar.get(Calendar.YEAR);
	}

	public final String format(Locale locale) {
		DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		NumberFormat numberFormat = format.getNumberFormat();
		String formattedDate;

		if (precision >= 3) {
			formattedDate = format.format(calendar.getTime());
		} else if (precision >= 2) {
			String[] monthNames = new DateFormatSymbols(locale).getShortMonths();
			// The month-precision form is the locale's short month name plus the year, e.g. "Mar
			// 1850" in an English locale.
			formattedDate = monthNames[calendar.get(Calendar.MONTH)] + " " + numberFormat.format(calendar.get(Calendar.YEAR));
		} else {
			formattedDate = numberFormat.format(calendar.get(Calendar.YEAR));
		}
		
		return formattedDate;
	}

	public final String toString() {
		int yr = calendar.get(Calendar.YEAR),
		    mo = calendar.get(Calendar.MONTH),
		    da = calendar.get(Calendar.DAY_OF_MONTH);

		// Builds e.g. "5 MAR 1850" at precision 3, "MAR 1850" at 2 and "1850" at 1.
		return (
				(precision >= 3 ? (Integer.toString(da) + " ") : "") +
				(precision >= 2 ? (monthAbbreviations[ mo ] + " ") : "") +
				Integer.toString(yr)
		);
	}
}
