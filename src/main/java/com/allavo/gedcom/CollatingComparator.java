/*
 * Compares InternedString objects by text using the wrapped Collator's locale rules and strength.
 */
package com.allavo.gedcom;

import java.text.Collator;
import java.util.Comparator;

final class CollatingComparator implements Comparator {
	private final Collator collator;

	CollatingComparator(Collator collator) {
		this.collator = collator;
	}

	/**
	 * Synchronized so that calls on the shared collator run one at a time.
	 */
	private synchronized int compareTexts(InternedString isx, InternedString isy) {
		return collator.compare(isx.text, isy.text);
	}

	public final int compare(Object ox, Object oy) {
		return compareTexts((InternedString) ox, (InternedString) oy);
	}
}
