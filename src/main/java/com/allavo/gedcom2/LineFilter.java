package com.allavo.gedcom2;

/**
 *  Interface for selecting GEDCOM nodes.
 */
public interface LineFilter {
    /**
     * Returns true if the given node is selected.
     */
    public boolean accept(GedcomNode node);
}
