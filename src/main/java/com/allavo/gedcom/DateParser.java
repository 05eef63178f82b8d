/*
 * Turns a DATE node's value into a DateValue. The value is split on whitespace, and position walks
 * the parts: parse chooses a form from the first keyword, and parseDate reads each date inside it
 * by trying day-month-year, then month-year, then year alone. A failed try throws
 * DateParseException and steps position back so the next try rereads the same part; a failure that
 * reaches parse yields an UnparsedDate.
 */
package com.allavo.gedcom;

import java.util.HashMap;

import com.allavo.gedcom2.GedcomNode;

final class DateParser {
	/**
	 * Maps each month abbreviation to its 0-based index, e.g. "MAR" to 2, as CalendarDate expects.
	 */
	private static final HashMap monthIndex = new HashMap();
	private int year, month, day;
	private boolean isBc = false;
	private String text;
	private GedcomNode line;
	private String[] parts;
	private int position;

	static {
		for (int i = 0; i < CalendarDate.monthAbbreviations.length; ++i)
			monthIndex.put(CalendarDate.monthAbbreviations[i], i);
	}
	public DateParser(GedcomNode dateLine) {
		line = dateLine;
		text = dateLine.getValue();
		// Leading whitespace leaves an empty first part, and empty text gives one empty part;
		// neither reads as a date, so both end as an UnparsedDate.
		parts = text.split("\\s+");
		position = 0; // first part
	}

	private CalendarDate parseDate() throws DateParseException {
		if (parts.length <= position) {
			throw new DateParseException();
		}

		String part = parts[position];

		// Only a part that begins with the @#DGREGORIAN@ escape is accepted and skipped; any other
		// @-prefixed part makes the whole date unparsed.
		if (part.startsWith("@")) {
			// Not dates we can handle.
			if (part.indexOf("@#DGREGORIAN@") != 0) {
				throw new DateParseException("Non-Gregorian date");
			}

			// Skip over the Gregorian calendar escape.
			++position;
		}

		try {
			// DAY MONTH YEAR
			try {
				if (parts.length < position + 3) {
					throw new DateParseException();
				}

				// Reset before each try so a field set by an earlier failed try cannot leak into
				// the result.
				year = month = day = -1;
				isBc = false;

				String dayPart = parts[position];
				
				try {
					day = Integer.parseInt(dayPart);

					++position;

					parseMonth();
				} catch (NumberFormatException e) {
					throw new DateParseException();
				} catch (DateParseException e) {
					// Steps back over the day so the following tries start at the same part as
					// this one.
					--position;
					throw e;
				}

				// E.g. parts "5", "MAR", "1850" give day 5, month 2 and year 1850, with position
				// left just past the year.
				return new CalendarDate(year, month, day, isBc);
			} catch (DateParseException e) {
			}

			// MONTH YEAR
			try {
				if (parts.length < position + 2) {
					throw new DateParseException();
				}

				year = month = day = -1;
				isBc = false;
				parseMonth();

				return new CalendarDate(year, month, isBc);
			} catch (DateParseException e) {
			}

			// YEAR
			if (parts.length < position + 1) {
				throw new DateParseException();
			}

			year = month = day = -1;
			isBc = false;
			parseYear();

			return new CalendarDate(year, isBc);
		} catch (DateParseException e) {
		}

		// Uninterpretable if we get here.
		throw new DateParseException();
	}
	private void parseYear() throws DateParseException {
		String part = parts[position];

		// Might be a bogus date ending with "B.C."
		if (part.endsWith("B.C.")) {
			// For example, "55B.C." becomes "55", a year before Christ.
			part = part.substring(0, part.length() - 4);
			isBc = true;
		}

		// Dual year dates not supported.
		int dual = part.indexOf("/");
		// A dual year such as "1750/51" is rejected as a year.
		if (dual != -1) {
			throw new DateParseException();
		}

		try {
			year = Integer.parseInt(part);
			++position;
		} catch (NumberFormatException e) {
			throw new DateParseException();
		}
	}
	private void parseMonth() throws DateParseException {
		String part = parts[position];

		// Upper-casing lets "mar" or "Mar" match as well.
		Integer index = (Integer) monthIndex.get(part.toUpperCase());
		if (index == null) {
			throw new DateParseException();
		}
		month = index.intValue();

		try {
			++position;
			parseYear();
		} catch (DateParseException e) {
			--position;
			throw e;
		}
	}
	public final DateValue parse() {
		String first = parts[position];

		try {
			if (first.equals("FROM") || first.equals("TO")) {
				CalendarDate from = null, to = null;

				if (parts[position].equals("FROM")) {
					position++;
					from = parseDate();
				}

				if (position < parts.length && parts[position].equals("TO")) {
					position++;
					to = parseDate();
				}

				if (position != parts.length) {
					// Unparsed text at the end of the line.
					throw new DateParseException();
				}

				return new FromToDate(line, from, to);
			} else if (first.equals("BEF") || first.equals("AFT")
					|| first.equals("BET")) {
				CalendarDate from = null, to = null;

				if (parts[position].equals("AFT")) {
					position++;
					// AFT fills only from and BEF fills only to, so DateRange.format prints ">" or
					// "<" respectively.
					from = parseDate();
				} else if (parts[position].equals("BEF")) {
					position++;
					to = parseDate();
				} else if (parts[position].equals("BET")) {
					position++;
					from = parseDate();

					// BET needs AND right after the first date, e.g. "BET 1850 AND 1860".
					if (position >= parts.length || !parts[position].equals("AND")) {
						throw new DateParseException();
					}
					position++;
					to = parseDate();
				} else {
					throw new DateParseException();
				}

				if (position != parts.length) {
					throw new DateParseException();
				}

				return new BeforeAfterDate(line, from, to);
			} else if (first.equals("ABT") || first.equals("CAL") || first.equals("EST")) {
				String qualifier = null;

				if (parts[position].equals("ABT")) {
					qualifier = "ABT";
				} else if (parts[position].equals("CAL")) {
					qualifier = "CAL";
				} else if (parts[position].equals("EST")) {
					qualifier = "EST";
				} else {
					throw new DateParseException();
				}
				position++;
				CalendarDate date = parseDate();

				if (position != parts.length) {
					throw new DateParseException();
				}

				return new ApproximateDate(line, qualifier, date);
			} else if (first.equals("INT")) {
				if (!parts[position].equals("INT")) {
					throw new DateParseException();
				}
				position++;
				CalendarDate date = parseDate();

				// Search for "(...)" phrase.
				int left = text.indexOf("(");
				if (left == -1) {
					throw new DateParseException();
				}
				// The phrase keeps its parentheses and everything after them, e.g. "INT 1850
				// (after the war)" gives "(after the war)".
				String phrase = text.substring(left);

				return new InterpretedDate(line, date, phrase);
			} else {
				// Text without a keyword must be one date that uses up every part.
				CalendarDate cd = parseDate();

				if (position != parts.length) {
					throw new DateParseException();
				}

				return new SimpleDate(line, cd);
			}
		} catch (DateParseException e) {
		}

		// Invalid or unsupported date format.
		return new UnparsedDate(line);
	}
}
