/*
 * Builds a repository record from its lexical node, passing the file and node to BaseRecord and
 * then scanning the children once. NAME, PHON and RIN become tag values, ADDR becomes an address
 * and CHAN a change record. NOTE and REFN entries build up in vectors in file order. Child tags it
 * does not recognize are skipped.
 */
package com.allavo.gedcom;

import com.allavo.gedcom2.Tag;
import java.util.Iterator;
import java.util.Vector;

/**
 * Contains the information for a repository.
 */
public final class Repository extends BaseRecord {

    /**
     * Creates
     *
     * @param gf
     *           GedcomFile containing this repository
     *
     * @param n
     *          lexical node
     *
     */
    public Repository(GedcomFile gf,
                      com.allavo.gedcom2.GedcomNode n) {
        super(gf, n);

        // Both vectors are created before the scan, so they exist, possibly empty, even when no
        // NOTE or REFN child appears.
        mNotes = new Vector();
        mReferences = new Vector();

        for (Iterator i = n.getChildren();
             i.hasNext(); ) {

            com.allavo.gedcom2.GedcomNode sub =
                (com.allavo.gedcom2.GedcomNode) i.next();
            final Tag subdef = sub.getDefinition();
            // Single-valued tags are overwritten when repeated, so the last NAME, ADDR, PHON, RIN
            // or CHAN child wins.
            if (subdef.matches("NAME")) {
                mName = new TagValue(sub);
            } else if (subdef.matches("ADDR")) {
                mAddress = new Address(gf, sub);
            } else if (subdef.matches("PHON")) {
                mPhone = new TagValue(sub);
            } else if (subdef.matches("NOTE")) {
                mNotes.add(new NoteLink(gf, sub));
            } else if (subdef.matches("REFN")) {
                final ReferenceNumber r = new ReferenceNumber(sub);
                mReferences.add(r);
            } else if (subdef.matches("RIN")) {
                mContribUID = new TagValue(sub);
            } else if (subdef.matches("CHAN")) {
                mChanged = new ChangeRecord(gf, sub);
            }
        }
    }

    /**
     * Repository name.
     */
    private TagValue mName;
    /**
     * Repository address.
     */
    private Address mAddress;
    /**
     * Repository phone.
     */
    private TagValue mPhone;
    /**
     * Repository note lines.
     */
    private Vector mNotes;
    /**
     * Repository reference numbers.
     */
    private Vector mReferences;
    /**
     * Last change time.
     */
    private ChangeRecord mChanged;
    /**
     * GEDCOM contributor's ID for repository.
     */
    private TagValue mContribUID;
}
