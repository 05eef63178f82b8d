package com.allavo.gedcom;

import com.allavo.gedcom2.Tag;
import java.util.Iterator;
import java.util.Vector;

/**
 * Contains details that precisely point to the information needed to
 * reference a repository used by a source.
 */
public final class RepositoryDetails extends GedcomNode {

    /**
     * Creates a repository details structure from the nodes found in a
     * GEDCOM file.
     *
     * @param gf
     *           GedcomFile containing this repository details
     *
     * @param n
     *          lexical node
     *
     */
    public RepositoryDetails(GedcomFile gf,
                             com.allavo.gedcom2.GedcomNode n) {
        super(n);

        // Both lists always exist, possibly empty.
        mNotes = new Vector();
        mCallNumbers = new Vector();

        for (Iterator i = n.getChildren();
             i.hasNext(); ) {

            com.allavo.gedcom2.GedcomNode sub =
                (com.allavo.gedcom2.GedcomNode) i.next();
            final Tag subdef = sub.getDefinition();
            if (subdef.matches("NOTE")) {
                mNotes.add(new NoteLink(gf, sub));
            } else if (subdef.matches("CALN")) {
                // Each CALN becomes its own CallNumber in file order; subtags other than NOTE and
                // CALN are ignored.
                mCallNumbers.add(new CallNumber(gf, sub));
            }
        }
    }

    /**
     * Notes from repository.
     */
    private Vector mNotes;
    /**
     * One or more locators used to access the information.
     */
    private Vector mCallNumbers;
}
