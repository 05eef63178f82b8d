package com.allavo.html;

import java.util.Comparator;

/*
 * A specialized {@link Comparator} that compares two SortableName
 * objects by passing their wrapped names to another comparator.
 */
final class NameComparator
        implements Comparator
{
    /**
     * Receives the wrapped IndividualKey values, not the SortableName objects.
     */
    private final Comparator delegate;

    NameComparator(Comparator delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public final int compare(Object o1, Object o2)
    {
        // Both arguments must be SortableName; anything else throws ClassCastException.
        SortableName name1 = (SortableName) o1;
        SortableName name2 = (SortableName) o2;
        return delegate.compare(name1.name, name2.name);
    }
}
