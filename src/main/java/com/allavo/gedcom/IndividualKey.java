package com.allavo.gedcom;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Entry in an index of individuals.
 */
public final class IndividualKey
    implements Serializable, Comparable {

    /**
     * Creates an entry for an individual.
     *
     * @param name
     *             individual's name
     *
     * @param xr
     *             individual's ID
     */
    public IndividualKey(PersonalName name, String xr) {
        // Copies the slash-parsed parts and the surname key, which may come from a SURN subtag
        // instead.
        mGivenName = name.mGivenName;
        mSurname = name.mSurname;
        mNameSuffix = name.mSuffix;
        mSurnameKey = name.getSurnameKey();
        xref = xr;
    }

    /**
     * Reads the information for an individual.
     *
     * @param input
     *              stream to read it from
     *
     * @return an IndividualKey read from the serialized data
     *
     * @exception IOException
     *                   can't read input
     */
    public static IndividualKey readEntry(ObjectInputStream input)
        throws IOException {

        // Reads the five strings in the order writeFields writes them: given name, surname,
        // suffix, xref, surname key.
        final IndividualKey entry = new IndividualKey();
        entry.mGivenName = readString(input);
        entry.mSurname = readString(input);
        entry.mNameSuffix = readString(input);
        entry.xref = readString(input);
        entry.mSurnameKey = InternedString.intern(readString(input));

        return (entry);
    }

    /**
     * Creates a comparator to compare IndividualKeys.
     *
     * @param locale
     *               Locale which will look up the data used by the
     *               collator
     *
     * @return a comparator to compare IndividualKeys
     */
    public static Comparator createComparator(Locale locale) {
        // Each call builds a new comparator with its own collator for the locale.
        return (new NameComparator(locale, Collator.getInstance(locale)));
    }

    /**
     * Writes a string as its length and characters, or -1 if it's null.
     *
     * @param output
     *               stream to write it to
     *
     * @param s
     *          string to be written
     *
     *@exception IOException
     *                  couldn't write
     */
    private static void writeString(ObjectOutputStream output, String s)
        throws IOException {

        // Null is written as length -1 so that readString can return null. An empty string is
        // written as length 0 and reads back as an empty string.
        if (s == null) {
            output.writeInt(-1);
        } else {
            final int len = s.length();
            output.writeInt(len);
            // writeChars emits two bytes per char, high byte first, so after the length 2, "Al"
            // becomes 00 41 00 6C.
            output.writeChars(s);
        }
    }

    /**
     * Reads a string.
     *
     * @param input
     *              stream to read it from
     *
     * @return string read from the serialized data, or null for a
     *         negative length
     *
     * @exception IOException
     *                   can't read input
     */
    private static String readString(ObjectInputStream input)
        throws IOException {

        final int len = input.readInt();
        if (len < 0)
            return (null);
        // The buffers are static and shared by every call, so calls must not overlap.
        charBuffer.delete(0, charBuffer.length());
        for (int i = len;
             i-- > 0;) {
            // Each char takes exactly two bytes; readFully throws EOFException at end of stream.
            input.readFully(byteBuffer);

            // Rebuilds the char high byte first, masking away sign extension: bytes 0x00 and 0xE9
            // (-23 as a byte) give 0x00E9.
            final char c = (char) (((byteBuffer[0] << 8) & 0xff00) |
                                   (((char) byteBuffer[1]) & 0xff));
            charBuffer.append(c);
        }
        return (charBuffer.toString());
    }

    /**
     * Constructor for deserialization.
     */
    private IndividualKey() {
    }

    /**
     * Reads in the object's information.
     *
     * @param input
     *              object to read it from
     *
     * @exception IOException
     *                   can't read input
     *
     * @exception ClassNotFoundException
     *                   couldn't find object to deserialize
     */
    private void readObject(ObjectInputStream input)
        throws IOException, ClassNotFoundException {

        // The default read restores the surname key. The four strings follow in the order
        // writeObject wrote them.
        input.defaultReadObject();

        mGivenName = readString(input);
        mSurname = readString(input);
        mNameSuffix = readString(input);
        xref = readString(input);
    }

    /**
     * Writes out the object's information.
     *
     * @param output
     *               object to write it to
     *
     *@exception IOException
     *                  couldn't write
     */
    private void writeObject(ObjectOutputStream output)
        throws IOException {

        // The order of these writes must match readObject.
        output.defaultWriteObject();

        writeString(output, mGivenName);
        writeString(output, mSurname);
        writeString(output, mNameSuffix);
        writeString(output, xref);
    }

    /**
     * Compares this object with another.
     *
     * @param another
     *                the object to compare it to
     *
     * @return a negative integer, zero, or a positive integer as this object
     *         is less than, equal to, or greater than the specified
     *         object.
     */
    public final int compareEntries(IndividualKey another) {
        // Uses the shared comparator built for the default locale when the class loaded.
        return (nameComparator.compare(this, another));
    }

    /**
     * Gets the display name for this individual.
     *
     * @return the display name for this individual
     */
    public final String getDisplayName() {
        return (PersonalName.joinName(mGivenName, mSurname, mNameSuffix));
    }

    /**
     * Gets a key under which this individual would appear in a surname
     * index.
     *
     * @return key under which this individual would appear in a surname
     *         index
     */
    public final InternedString getSurnameKey() {
        return (mSurnameKey);
    }

    /**
     * Writes information for an individual.
     *
     * @param output
     *               stream to write in
     *
     *@exception IOException
     *                  can't write output
     */
    public final void writeFields(ObjectOutputStream output)
        throws IOException {

        // The surname key is written last, so a key taken from a SURN subtag survives.
        writeString(output, mGivenName);
        writeString(output, mSurname);
        writeString(output, mNameSuffix);
        writeString(output, xref);
        writeString(output, mSurnameKey.toString());
    }

    /**
     * Compares this object with another.
     *
     * @param another
     *                the object to compare it to. Must be an IndividualKey.
     *
     * @return a negative integer, zero, or a positive integer as this object
     *         is less than, equal to, or greater than the specified
     *         object.
     */
    public final int compareTo(Object another) {
        // Throws ClassCastException when the argument is not an IndividualKey.
        return (compareEntries((IndividualKey) another));
    }

    /**
     * Compares this object with another for equality.
     *
     * @param another
     *                the object to compare it to
     *
     * @return true if they represent the same individual
     */
    public final boolean equals(Object another) {
        boolean eq = false;
        if (another instanceof IndividualKey) {
            final IndividualKey ie = (IndividualKey) another;
            eq = (mGivenName.equals(ie.mGivenName) &&
                  mSurnameKey.equals(ie.mSurnameKey) &&
                  mNameSuffix.equals(ie.mNameSuffix) &&
                  xref.equals(ie.xref));
        }
        return (eq);
    }

    /**
     * Gets a hash code for this object.
     *
     * @return a hash code for this object
     */
    public final int hashCode() {
        // xref is left out of the hash, so keys for the same name with different xrefs share a
        // hash code.
        int hash = mGivenName.hashCode();
        hash ^= mSurnameKey.hashCode();
        hash ^= mNameSuffix.hashCode();
        return (hash);
    }
    /**
     * Comparator for IndividualKeys.
     */
    private static Comparator nameComparator = createComparator(Locale.getDefault());
    /**
     * These strings are transient because writeObject and readObject store them through
     * writeString and readString.
     */
    public transient String xref;
    transient String mGivenName;
    private transient String mSurname;
    transient String mNameSuffix;
    private InternedString mSurnameKey;
    /**
     * Buffers for deserializing an entry.
     */
    private static byte[] byteBuffer = new byte[2];
    private static StringBuffer charBuffer = new StringBuffer();
}
