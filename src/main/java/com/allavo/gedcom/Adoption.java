/*
 * Reads an individual's adoption event from a GEDCOM ADOP node. BirthEvent's constructor handles
 * the shared parts of the node first. This constructor then looks for the first FAMC child and,
 * inside it, for the ADOP value that records how the child was adopted, storing that value in
 * mAdoption.
 */
package com.allavo.gedcom;

import com.allavo.gedcom2.Tag;
import java.util.Iterator;

/**
 * Adoption event (ADOP) of an individual.
 */
public final class Adoption extends BirthEvent {

    /**
     * Creates an Adoption from a lexical node.
     *
     * @param gf
     *           GedcomFile containing this event
     *
     * @param n
     *          lexical ADOP node
     */
    public Adoption(GedcomFile gf, com.allavo.gedcom2.GedcomNode n) {
        super(gf, n);

        // The superclass constructors have already read this same node; this pass looks only for
        // the FAMC and ADOP pair.
        Iterator i = n.getChildren();
        while (i.hasNext()) {
            final com.allavo.gedcom2.GedcomNode sub =
                (com.allavo.gedcom2.GedcomNode) i.next();
            final Tag subdef = sub.getDefinition();
            // Only the first FAMC starts the ADOP search; without any FAMC, mAdoption stays null.
            if (!subdef.matches("FAMC"))
                continue;

            // We have the first clause of the FAMC/ADOP structure.
            // Check the node for the second.
            i = sub.getChildren();
            // The search runs over the children of the FAMC node and keeps the last ADOP found.
            for ( ; i.hasNext(); ) {
                final com.allavo.gedcom2.GedcomNode sub2 =
                    (com.allavo.gedcom2.GedcomNode) i.next();
                final Tag subdef2 = sub2.getDefinition();
                if (subdef2.matches("ADOP")) {
                    mAdoption = new TagValue(sub2);
                }
            }

            // Stops the outer loop, whose iterator was replaced and is already exhausted.
            break;
        }
    }

    /**
     * How the child was adopted.
     */
    private TagValue mAdoption;
}
