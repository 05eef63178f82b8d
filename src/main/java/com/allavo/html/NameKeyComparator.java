/*
 * Adapts a comparator of key strings to NameKey objects by unwrapping each key before delegating.
 * Its shown creator is NameKey.comparator.
 */
package com.allavo.html;

import java.util.Comparator;

/**
 * A comparator of NameKeys that compares their keys with a delegate
 * comparator.
 */
final class NameKeyComparator implements Comparator
{
    /**
     * The comparator we delegate to.
     */
    private final Comparator delegate;

    /**
     * A comparator that delegates to the given comparator.
     */
    NameKeyComparator(Comparator delegate)
    {
        this.delegate = delegate;
    }

    /**
     * Cast o1 and o2 to NameKey and compare their keys with the delegate
     * comparator.
     */
    @Override
    public final int compare(Object o1, Object o2)
    {
        // Both arguments must be NameKeys, or the cast throws ClassCastException. The order is
        // whatever the delegate gives for the two wrapped keys.
        NameKey k1 = (NameKey)o1;
        NameKey k2 = (NameKey)o2;
        return delegate.compare(k1.key, k2.key);
    }
}
