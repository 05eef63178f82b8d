/*
 * Checked exception thrown by DateParser when a date text cannot be read.
 */
package com.allavo.gedcom;

public final class DateParseException extends Exception {
	public DateParseException() {
		super();
	}

	public DateParseException(String message) {
		super(message);
	}

}
