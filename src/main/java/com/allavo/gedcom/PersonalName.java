package com.allavo.gedcom;

import com.allavo.gedcom2.Tag;
import java.util.Iterator;
import java.util.Vector;

/**
 * Personal name with surname and given name parts. GEDCOM personal name
 * structure.
 */
public final class PersonalName extends GedcomNode {

    /**
     * Constructor.
     *
     * @param gf
     *              GEDCOM file containing this node
     *
     * @param n
     *              lexical node
     */
    public PersonalName(GedcomFile gf, com.allavo.gedcom2.GedcomNode n) {
        super(n);

        // The value puts slashes around the surname. For example, "John /Smith/ Jr." gives given
        // name "John", surname "Smith" and suffix "Jr.", while "John Smith" with no slash is all
        // given name and is kept untrimmed.
        final String value = n.getValue();
        final int i = value.indexOf('/');
        if (i == -1) {
            /*
             * No slashes: the whole value is the given name, with no
             * surname or suffix.
             */
            mGivenName = value;
            mSurname = "";
            mSuffix = "";
            mSearchSurname = InternedString.intern(mSurname);
        } else {
            // Text before the first slash, trimmed, is the given name. The surname and suffix come
            // from what follows it.
            mGivenName = value.substring(0, i).trim();
            final String s = value.substring(i + 1).trim();
            final int i2 = s.indexOf('/');
            if (i2 == -1) {
                /*
                 * No second slash: the rest is the surname, with no
                 * suffix.
                 */
                mSurname = s;
                mSuffix = "";
                mSearchSurname = InternedString.intern(mSurname);
            } else {
                mSurname = s.substring(0, i2).trim();
                mSuffix = s.substring(i2 + 1).trim();
                mSearchSurname = InternedString.intern(mSurname);
            }
        }
        // Single-valued subtags keep the last one seen. The SOUR and NOTE lists are created only
        // on first use, so they stay null when there are none.
        for (Iterator i2 = n.getChildren();
             i2.hasNext(); ) {
            final com.allavo.gedcom2.GedcomNode sub =
                (com.allavo.gedcom2.GedcomNode) i2.next();
            final Tag subdef = sub.getDefinition();
            if (subdef.matches("NPFX")) {
                mPrefix = new TagValue(sub);
            } else if (subdef.matches("GIVN")) {
                mGivenNames = new TagValue(sub);
            } else if (subdef.matches("NICK")) {
                mNickname = new TagValue(sub);
            } else if (subdef.matches("SPFX")) {
                mSurnamePrefix = new TagValue(sub);
            } else if (subdef.matches("SURN")) {
                mSurnamePart = new TagValue(sub);
                // A SURN subtag replaces the slash-parsed surname as the sort and search key.
                // getFullName still shows the slash-parsed surname.
                mSearchSurname = InternedString.intern(mSurnamePart.getText());
            } else if (subdef.matches("NSUFX")) {
                mSuffixPart = new TagValue(sub);
            } else if (subdef.matches("SOUR")) {
                final SourceCitation sct = new SourceCitation(gf, sub);
                if (mSourceCites == null)
                    mSourceCites = new Vector();
                mSourceCites.add(sct);
            } else if (subdef.matches("NOTE")) {
                final NoteLink snote = new NoteLink(gf, sub);
                if (mNotes == null)
                    mNotes = new Vector();
                mNotes.add(snote);
            }
        }
    }

    /**
     * Joins portions of a personal name.
     *
     * @param gname
     *              given name
     *
     * @param surname
     *              surname
     *
     * @param suffnam
     *              name suffix
     *
     * @return name in format "givenname surname suffix"
     */
    static String joinName(String gname, String surname, String suffnam) {
        // gname and suffnam must not be null. For example, ("John", "Smith", "") gives "John
        // Smith" and ("", "Smith", "Jr.") gives "Smith Jr."; with both empty, the surname is
        // returned alone.
        String sname = surname;
        final boolean gn = !gname.equals("");
        final boolean sf = !suffnam.equals("");
        if (gn || sf) {
            if (!gn) {
                sname = sname + " " + suffnam;
            } else if (!sf) {
                sname = gname + " " + sname;
            } else {
                sname = gname + " " + sname + " " + suffnam;
            }
        }
        return (sname);
    }

    /**
     * Get the full name, with an attempt at a consistent format.
     *
     * @return name in format "Given Name Surname Suffix".
     */
    public final String getFullName() {
        // Built from the slash-parsed parts only; the NPFX, GIVN, NICK, SPFX, SURN and NSUFX
        // subtags do not affect it.
        return (joinName(mGivenName, mSurname, mSuffix));
    }

    /**
     * Gets the main portion of this name that is used for sorting and
     * searching.
     *
     * @return main portion of this name that is used for sorting and
     *         searching
     */
    public final InternedString getSurnameKey() {
        return (mSearchSurname);
    }

    /**
     * Given name(s).
     */
    String mGivenName = "";
    private TagValue mPrefix;
    private TagValue mGivenNames;
    private TagValue mNickname;
    private TagValue mSurnamePrefix;
    private TagValue mSurnamePart;
    private TagValue mSuffixPart;
    private Vector mSourceCites;
    private Vector mNotes;
    String mSurname;
    String mSuffix = "";
    /**
     * Searchable portion of name.
     */
    private InternedString mSearchSurname;
}
