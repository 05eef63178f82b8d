package com.allavo.gedcom;

import com.allavo.gedcom2.Tag;
import java.util.Iterator;
import java.util.Vector;

/**
 * Reference to a record from another GEDCOM record. GEDCOM record reference
 * structure.
 */
public final class RecordReference extends GedcomNode {

    /**
     * Constructor.
     *
     * @param gf
     *           GedcomFile containing this reference
     *
     * @param n
     *          lexical node for this record reference
     */
    public RecordReference(GedcomFile gf,
                           com.allavo.gedcom2.GedcomNode n) {
        super(n);

        // The pointer is read from this node itself. Only NOTE subtags are kept; every other
        // subtag is ignored.
        mReference = new XrefPointer(gf, n);
        mNotes = new Vector();
        for (Iterator i = n.getChildren();
             i.hasNext(); ) {

            com.allavo.gedcom2.GedcomNode sub =
                (com.allavo.gedcom2.GedcomNode) i.next();
            final Tag subdef = sub.getDefinition();
            if (subdef.matches("NOTE"))
                mNotes.add(new NoteLink(gf, sub));
        }
    }

    /**
     * Pointer to the referenced record.
     */
    private XrefPointer mReference;
    /**
     * Annotations.
     */
    private Vector mNotes;
}
