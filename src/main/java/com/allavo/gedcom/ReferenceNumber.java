package com.allavo.gedcom;

/**
 * Reference number for a record. GEDCOM reference number structure. Used
 * with REFN
 */
public final class ReferenceNumber
    extends GedcomNode {

    /**
     * Constructs from GEDCOM node.
     *
     * @param n
     *          lexical node for this reference number
     */
    public ReferenceNumber(com.allavo.gedcom2.GedcomNode n) {
        super(n);

        // Only the first TYPE subtag is used; without one, getType returns null.
        final com.allavo.gedcom2.GedcomNode typeNode = n.getFirstChild("TYPE");
        if (typeNode != null)
            this.mType = new TagValue(typeNode);
    }

    /**
     * Get user reference type.
     *
     * @return user reference type.
     */
    public final TagValue getType() {
        return (mType);
    }

    /**
     * User reference type.
     */
    private TagValue mType;
}
