package com.allavo.gedcom;

/**
 * Sex (gender) of individual. GEDCOM sex structure.
 */
public final class Sex
    extends TagValue {

    /**
     * Constructor. Remember male/female.
     *
     * @param n
     *          lexical node for this sex specification
     */
    public Sex(com.allavo.gedcom2.GedcomNode n) {
        super(n);
        boolean male = false;
        boolean female = false;
        // The match ignores case, so "m" counts as male. Any other value, such as "U", leaves both
        // flags false, and both are never true.
        if (getText().equalsIgnoreCase("M"))
            male = true;
        if (getText().equalsIgnoreCase("F"))
            female = true;
        mMale = male;
        mFemale = female;
    }

    /**
     * True if male.
     */
    private boolean mMale;
    /**
     * True if female.
     */
    private boolean mFemale;
}
