/*
 * Collects the DATA structure of a source. Each EVEN child becomes a RecordedEvent and each NOTE a
 * note link, both kept in file order. AGNC sets the agency, with the last one winning, and other
 * child tags are ignored.
 */
package com.allavo.gedcom;

import com.allavo.gedcom2.Tag;
import java.util.Iterator;
import java.util.Vector;

/**
 * Source data for source.
 */
public final class SourceData extends GedcomNode {

    /**
     * Constructs from lexical node.
     *
     * @param gf
     *           GedcomFile containing this object
     *
     * @param n
     *          lexical node
     *
     */
    SourceData(GedcomFile gf,
                      com.allavo.gedcom2.GedcomNode n) {
        super(n);

        for (Iterator i = n.getChildren();
             i.hasNext(); ) {

            final com.allavo.gedcom2.GedcomNode sub =
                (com.allavo.gedcom2.GedcomNode) i.next();
            final Tag subdef = sub.getDefinition();
            if (subdef.matches("EVEN")) {
                final RecordedEvent re = new RecordedEvent(gf, sub);
                mRecordedEvents.add(re);
            } else if (subdef.matches("AGNC")) {
                mAgency = new TagValue(sub);
            } else if (subdef.matches("NOTE")) {
                final NoteLink no = new NoteLink(gf, sub);
                mNotes.add(no);
            }
        }
    }

    /**
     * Initialized at declaration, which runs after super(n) but before the constructor's loop, so
     * the loop can add to these vectors.
     */
    private Vector mRecordedEvents = new Vector();
    private TagValue mAgency;
    private Vector mNotes = new Vector();
}
