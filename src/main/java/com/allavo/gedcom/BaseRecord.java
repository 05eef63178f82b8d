/*
 * Wraps a top-level lexical record node, keeping the GedcomFile it came from and exposing the
 * node's xref as its identifier.
 */
package com.allavo.gedcom;

/**
 * Base record.
 *
 */
public class BaseRecord
    extends GedcomNode {

    protected final GedcomFile context;

    public final GedcomFile getContext() {
        return (context);
    }

    public final String getIdentifier() {
        return (node.getXref());
    }

    public BaseRecord(GedcomFile gf,
                      com.allavo.gedcom2.GedcomNode n) {
        super(n);
        context = gf;
    }
}
