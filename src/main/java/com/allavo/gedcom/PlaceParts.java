package com.allavo.gedcom;

/**
 * Place portions for place.  GEDCOM place portions structure. Used with
 * PLAC.
 */
public final class PlaceParts
    extends TagValue {

    /**
     * Set up from GEDCOM node.
     *
     * @param node
     *             lexical node for this value
     */
    public PlaceParts(com.allavo.gedcom2.GedcomNode node) {
        super(node);
        // Splitting "Paris , Ile-de-France, France" gives three parts. Trailing empty parts are
        // dropped.
        String vals = getText();
        // Split on commas.
        mParts = vals.split("\\s*,\\s*");
    }

    /**
     * Returns the array itself, so changes made by the caller show here.
     */
    public final String[] getParts() {
        return mParts;
    }

    /**
     * Parts of the place, split on commas.
     */
    private String[] mParts;
}
