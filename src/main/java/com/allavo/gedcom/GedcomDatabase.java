package com.allavo.gedcom;

import com.allavo.gedcom2.Tag;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Index of GEDCOM file.
 */
public final class GedcomDatabase
    extends com.allavo.gedcom2.GedcomIndex
    implements Serializable {

    /**
     * Creates a new index.
     */
    public GedcomDatabase() {
        // The three collections are transient and rebuilt by readObject; the counts are serialized
        // normally.
        super();
        individuals = new ArrayList();
        entryToXref = new Hashtable();
        surnameIndex = new Hashtable();
    }

    /**
     * Returns the ID the header is filed under: an empty string.
     *
     * @return an empty string
     */
    public static String emptyString() {
        return ("");
    }

    /**
     * Deserializes the index from a serialization stream.
     *
     * @param input
     *              stream to read it from
     *
     * @exception IOException
     *                   can't read input
     *
     * @exception ClassNotFoundException
     *                   couldn't find object to deserialize
     */
    private void readObject(ObjectInputStream input)
        throws IOException, ClassNotFoundException {

        // Restores the counts. The entries follow as a count and then one writeFields record each,
        // as writeObject wrote them.
        input.defaultReadObject();

        // Read the entries from the stream.
        individuals = new ArrayList();
        int cnt = input.readInt();
        for (;
             cnt-- > 0; ) {
            final IndividualKey ie = IndividualKey.readEntry(input);
            individuals.add(ie);
        }

        // Create the rest of the fields.
        entryToXref = new Hashtable();
        surnameIndex = new Hashtable();
        final Iterator i = individuals.listIterator();
        for (;
             i.hasNext(); ) {
            final IndividualKey entry = (IndividualKey) i.next();

            // The map is keyed by entry with the xref as its value, so entries that are equal
            // share one slot.
            entryToXref.put(entry, entry.xref);

            // Rebuilds the surname lists the same way addNode builds them.
            final InternedString surn = entry.getSurnameKey();
            List j = (List) surnameIndex.get(surn);
            if (j == null) {
                j = new ArrayList();
                surnameIndex.put(surn, j);
            }
            j.add(entry);
        }
    }

    /**
     * Serializes the index to a serialization stream.
     *
     * @param output
     *               object to write it to
     *
     *@exception IOException
     *                  couldn't write
     */
    private void writeObject(ObjectOutputStream output)
        throws IOException {

        // Write the fields we serialize normally.
        output.defaultWriteObject();

        // Write the index entries.
        final int cnt = individuals.size();
        // The count tells readObject how many entries follow.
        output.writeInt(cnt);
        for (Iterator i = individuals.iterator();
             i.hasNext(); ) {
            final IndividualKey ie = (IndividualKey) i.next();
            ie.writeFields(output);
        }
    }

    /**
     * Gets the number of individuals in the file.
     *
     * @return the number of individuals in the file
     */
    public final int getIndividualCount() {
        // Counts INDI records, while the index holds one key per name, so a person with two names
        // adds one here and two index entries.
        return (individualCount);
    }

    /**
     * Gets the number of individuals with a specified surname.
     *
     * @param surname
     *                surname to get the number of individuals for
     *
     * @return the number of individuals with that surname
     */
    public final int countIndividualsWithSurname(InternedString surname) {
        // A null or unknown surname gives 0.
        if (surname == null)
            return (0);
        final List names = (ArrayList) surnameIndex.get(surname);
        return ((names != null) ? names.size() : 0);
    }

    /**
     * Adds a node to the index.
     *
     * @param node
     *             node to index
     *
     * @exception GedcomParseException
     *                   wrong tag or value for record
     */
    @Override
    public final void addNode(com.allavo.gedcom2.GedcomNode node)
        throws com.allavo.gedcom2.GedcomParseException {

        // The base index sees the node before the local indexes are updated.
        super.addNode(node);

        final Tag tag = node.getDefinition();

        // Don't do anything with header.
        if (tag.matches("HEAD")) {
        } else if (tag.matches("INDI")) {
            ++individualCount;

            // Only the names of the individual are indexed.
            IndividualRecord entry = new IndividualRecord(null, node);
            // Each name gets its own key, so a person is listed under the surname key of every one
            // of their names.
            for (Iterator i = entry.getNames();
                 i.hasNext(); ) {

                PersonalName name = (PersonalName) i.next();

                // Index by surname and given names.
                final String xr = entry.getIdentifier();
                IndividualKey sk = new IndividualKey(name, xr);
                individuals.add(sk);

                // Map the entry to its xref.
                entryToXref.put(sk, entry.getIdentifier());

                // Set up a lookup by surname.
                final InternedString surn = sk.getSurnameKey();
                // A surname's list is created with its first entry, so no key maps to an empty
                // list.
                List j = (List) surnameIndex.get(surn);
                if (j == null) {
                    j = new ArrayList();
                    surnameIndex.put(surn, j);
                }
                j.add(sk);
            }
        } else if (tag.matches("FAM")) {
            ++familyCount;
        }
    }

    /**
     * Gets the number of families in the file.
     *
     * @return the number of families in the file
     */
    public final int getFamilyCount() {
        return (familyCount);
    }

    /**
     * Gets the number of surnames in the file.
     *
     * @return the number of surnames in the file
     */
    public final int getSurnameCount() {
        // Counts distinct surname keys.
        return (surnameIndex.keySet().size());
    }

    /**
     * Returns the Surnames in the file.
     *
     * @return an enumeration with the file's Surnames
     */
    public final Iterator iterateSurnames() {
        // Hashtable key order is unspecified.
        final Set set = surnameIndex.keySet();
        return (set.iterator());
    }

    /**
     * Enumerates index entries.
     *
     * @return an enumeration with the IndividualKeys in the file
     */
    public final Iterator iterateEntries() {
        // Iterates the entry map's keys in no particular order; entries that are equal appear once.
        final Set set = entryToXref.keySet();
        return (set.iterator());
    }

    /**
     * List of individual index entries.
     */
    private transient List individuals;
    /**
     * Number of individuals.
     */
    private int individualCount;
    /**
     * Number of families.
     */
    private int familyCount;
    /**
     * Index entry to xref.
     */
    private transient Hashtable entryToXref;
    /**
     * Surname key to index entries.
     */
    private transient Hashtable surnameIndex;
    /**
     * Always empty.
     */
    private final String blank = "";
}
