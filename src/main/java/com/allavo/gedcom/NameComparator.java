package com.allavo.gedcom;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Comparator for IndividualKeys. Compares the surname keys first, then the
 * given names and, as a last resort, the suffixes with the collator.
 */
final class NameComparator
    implements Comparator {

    /**
     * Constructor.
     *
     * @param locale
     *               Locale for the surname key comparator
     *
     * @param collator
     *               collator for given names and suffixes
     */
    NameComparator(Locale locale, Collator collator) {
        mCollator = collator;
        indexComparator = InternedString.createComparator(locale);
    }

    /**
     * Compares two IndividualKeys.
     *
     * @param o1
     *           the first IndividualKey to compare
     *
     * @param o2
     *           the second IndividualKey to compare
     *
     * @return negative value if the first is less, positive value if
     *        it's greater, 0 if equal
     */
    private final synchronized int compareEntries(IndividualKey o1,
                                                  IndividualKey o2) {
        // Orders by surname key through the locale's key comparator, then by given name, then by
        // suffix through the collator. A nonzero result ends the chain. The method is
        // synchronized, so comparisons through one instance run one at a time.
        final Comparator coll = mCollator;
        int cmp = indexComparator.compare(o1.getSurnameKey(),
                                          o2.getSurnameKey());
        if (cmp == 0) {
            cmp = coll.compare(o1.mGivenName, o2.mGivenName);
            if (cmp == 0) {
                cmp = coll.compare(o1.mNameSuffix, o2.mNameSuffix);
            }
        }
        return (cmp);
    }

    /**
     * Compares two IndividualKeys.
     *
     * @param o1
     *           the first IndividualKey to compare
     *
     * @param o2
     *           the second IndividualKey to compare
     *
     * @return negative value if the first is less, positive value if
     *        it's greater, 0 if equal
     */
    public final int compare(Object o1, Object o2) {
        // Both arguments must be IndividualKeys, or a ClassCastException is thrown.
        return (compareEntries((IndividualKey) o1, (IndividualKey) o2));
    }
    private final Collator mCollator;
    final Comparator indexComparator;
}
