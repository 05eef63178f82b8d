package com.allavo.html;

import com.allavo.gedcom.IndividualKey;

import java.util.Comparator;
import java.util.Locale;

/**
 * An immutable structure which wraps an individual's <code>NAME</code>
 * field such that it can be sorted with respect to other names.
 */
public final class SortableName
        implements Comparable
{
    /** The <code>NAME</code> field of an <code>IndividualRecord</code>. */
    public final IndividualKey name;

    /**
     * The key is kept as given. It must not be null, since compareTo and NameComparator read from
     * it.
     */
    public SortableName(IndividualKey name) {
        this.name = name;
    }

    /**
     * Returns a {@link Comparator} that compares two SortableName objects
     * by their wrapped names, using the {@link IndividualKey} comparator
     * for the given locale.
     */
    public static Comparator localeComparator(Locale locale)
    {
        // Orders by the locale-specific IndividualKey comparator, while compareTo uses
        // compareEntries. Sort and search with the same one of the two.
        return new NameComparator(IndividualKey.createComparator(locale));
    }

    /**
     * Returns how this name collates with respect to another
     * <code>SortableName</code>.
     * @param o the <code>SortableName</code> to compare to this one
     * @return less than, equal to, or greater than 0 depending upon
     * how this object precedes, equals, or follows <code>o</code>
     * in the collation order
     * @exception ClassCastException the input is not a
     * <code>SortableName</code>
     */
    @Override
    public final int compareTo(Object o)
    {
        SortableName other = (SortableName) o;
        return name.compareEntries(other.name);
    }

} // end class SortableName
