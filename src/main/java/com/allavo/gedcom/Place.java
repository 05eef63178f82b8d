/*
 * Builds a place from its lexical node. FORM, SOUR and NOTE child nodes become a PlaceFormat,
 * source citations and note links, and other child tags are ignored. The node's own value is split
 * on commas into PlaceParts, which is the only part with a getter.
 */
package com.allavo.gedcom;

import com.allavo.gedcom2.Tag;
import java.util.Iterator;
import java.util.Vector;

/**
 * Place in GEDCOM file.
 */
public final class Place extends GedcomNode {

    /**
     * Constructs from lexical node.
     *
     * @param gf
     *           GedcomFile containing this place
     *
     * @param n
     *          lexical node
     */
    public Place(GedcomFile gf, com.allavo.gedcom2.GedcomNode n) {
        super(n);

        // Both vectors are created before the scan, so they exist, possibly empty, even when the
        // node has no children.
        mSources = new Vector();
        mNotes = new Vector();

        for (Iterator i = n.getChildren();
             i.hasNext(); ) {
            final com.allavo.gedcom2.GedcomNode sub =
                (com.allavo.gedcom2.GedcomNode) i.next();
            final Tag subdef = sub.getDefinition();
            if (subdef.matches("FORM")) {
                // A later FORM child replaces an earlier one, so only the last is kept.
                mFormat = new PlaceFormat(sub);
            } else if (subdef.matches("SOUR")) {
                final SourceCitation sc = new SourceCitation(gf, sub);
                mSources.add(sc);
            } else if (subdef.matches("NOTE")) {
                final NoteLink no = new NoteLink(gf, sub);
                mNotes.add(no);
            }
        }

        mPlaceParts = new PlaceParts(n);
    }

    /**
     * Format for place name.
     */
    private PlaceFormat mFormat;
    private PlaceParts mPlaceParts;
    /**
     * Source citations.
     */
    private Vector mSources;
    private Vector mNotes;

    public final PlaceParts getPlaceParts() {
        return (mPlaceParts);
    }
}
