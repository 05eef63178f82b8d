package com.allavo.gedcom;

/**
 * Format description for place. GEDCOM place format structure. Used with
 * PLAC.
 */
public final class PlaceFormat
    extends TagValue {

    /**
     * Set up from GEDCOM node.
     *
     * @param node
     *             lexical node for this value
     */
    public PlaceFormat(com.allavo.gedcom2.GedcomNode node) {
        super(node);
        // Splitting "Town, County ,State" gives Town, County and State. An empty value gives one
        // empty string.
        String vals = getText();
        // Split on commas.
        final String[] split = vals.split("\\s*,\\s*");
        mFormats = split;
    }

    /**
     * Parts of the format, split on commas.
     */
    private String[] mFormats;
}
