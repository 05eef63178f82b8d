/*
 * Shares one instance per distinct text through a static cache, and orders, equates and hashes
 * instances by default-locale collation at secondary strength, so texts differing only in case
 * often count as equal.
 */
package com.allavo.gedcom;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public final class InternedString implements Serializable, Comparable {
	private static HashMap cache = new HashMap();
	private static Comparator comparator = createComparator(Locale.getDefault());

	String text;

	private InternedString(String text) {
		this.text = text;
	}

	public static InternedString intern(String text) {
		// Cache keys are exact strings, so "Smith" and "SMITH" get separate instances even when
		// equals treats them as equal.
		InternedString interned = (InternedString) cache.get(text);
		if (interned == null) {
			interned = new InternedString(text);
			cache.put(text, interned);
		}
		return interned;
	}

	public static Comparator createComparator(Locale locale) {
		Collator collator = createCollator(locale);
		return new CollatingComparator(collator);
	}

	private static Collator createCollator(Locale locale) {
		Collator collator = Collator.getInstance(locale);
		collator.setStrength(Collator.SECONDARY);
		return collator;
	}

	/**
	 * Called when deserializing so that the new instance can be properly
	 * handled.
	 */
	private Object readResolve() {
		// Returns the cached instance for this text when one exists, keeping one instance per text
		// across deserialization.
		InternedString interned = (InternedString) cache.get(text);
		if (interned == null) {
			cache.put(text, this);
			interned = this;
		}
		return interned;
	}
	public final int compareTo(Object o) {
		return comparator.compare(this, (InternedString) o);
	}

	public final boolean equals(Object o) {
		return o instanceof InternedString && comparator.compare(this, (InternedString) o) == 0;
	}

	public final int hashCode() {
		// Uses a collation key from a collator built like the comparator's, so instances that
		// compare equal hash alike.
		return createCollator(Locale.getDefault()).getCollationKey(text).hashCode();
	}

	public final String toString() {
		return text;
	}
}
