/*
 * Wraps an interned name string as a sort key. Keys order either naturally through compareTo or by
 * a locale-aware comparator from comparator(locale).
 */
package com.allavo.html;

import com.allavo.gedcom.InternedString;

import java.util.Comparator;
import java.util.Locale;

/**
 * The sorting key for names in the report.
 */
public final class NameKey implements Comparable
{
    public final InternedString key;
    
    /**
     * Creates a key wrapping the given string.
     */
    public NameKey(InternedString key)
    {
        this.key = key;
    }
    
    /**
     * Return a comparator that sorts keys in the given locale.
     */
    public static Comparator comparator(Locale locale)
    {
        // The returned comparator unwraps both keys and compares them with the interned-string
        // comparator for that locale.
        return new NameKeyComparator(InternedString.createComparator(locale));
    }
    
    /**
     * Delegates to the InternedString.
     */
    @Override
    public final int compareTo(Object o)
    {
        // Comparing with anything but a NameKey throws ClassCastException.
        NameKey k = (NameKey)o;
        return key.compareTo(k.key);
    }
}
