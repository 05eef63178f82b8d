package com.allavo.gedcom;

import com.allavo.gedcom2.Tag;
import java.util.Iterator;
import java.util.Vector;

/**
 * Source document. GEDCOM source record structure.
 */
public final class Source extends BaseRecord {

    /**
     * Constructs a Source from a lexical node.
     *
     * @param gf
     *          GedcomFile containing this source
     *
     * @param n
     *          lexical node for source
     *
     */
    public Source(GedcomFile gf,
                  com.allavo.gedcom2.GedcomNode n) {
        super(gf, n);

        // The lists exist before the loop adds to them and stay non-null, possibly empty.
        mMediaObjects = new Vector();
        mNotes = new Vector();
        mReferences = new Vector();

        for (Iterator i = n.getChildren();
             i.hasNext(); ) {

            com.allavo.gedcom2.GedcomNode sub =
                (com.allavo.gedcom2.GedcomNode) i.next();
            final Tag subdef = sub.getDefinition();
            // Single-valued subtags such as DATA, TITL, REPO and CHAN keep only their last
            // occurrence. OBJE, NOTE and REFN collect every one, and unlisted subtags are ignored.
            if (subdef.matches("DATA")) {
                mEventData = new SourceData(gf, sub);
            } else if (subdef.matches("AUTH")) {
                mAuthor = new TextValue(gf, sub);
            } else if (subdef.matches("TITL")) {
                mTitle = new TextValue(gf, sub);
            } else if (subdef.matches("ABBR")) {
                mAbbreviation = new TagValue(sub);
            } else if (subdef.matches("PUBL")) {
                mPublication = new TextValue(gf, sub);
            } else if (subdef.matches("TEXT")) {
                mText = new TextValue(gf, sub);
            } else if  (subdef.matches("REPO")) {
                mRepository = new RepositoryDetails(gf, sub);
            } else if  (subdef.matches("OBJE")) {
                final MultimediaLink mo = new MultimediaLink(gf, sub);
                mMediaObjects.add(mo);
            } else if  (subdef.matches("NOTE")) {
                final NoteLink no = new NoteLink(gf, sub);
                mNotes.add(no);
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
     * Events recorded in the source and the responsible agency.
     */
    private SourceData mEventData;

    /**
     * Source's author.
     *
     * @return Source's author
     */
    public final TextValue getAuthor() {
        // Each of these getters returns null when its subtag was absent.
        return (mAuthor);
    }

    /**
     * Source's title.
     *
     * @return Source's title
     */
    public final TextValue getTitle() {
        return (mTitle);
    }

    /**
     * Source's abbreviation.
     *
     * @return Source's abbreviation
     */
    public final TagValue getAbbreviation() {
        return (mAbbreviation);
    }

    /**
     * Source's publication.
     *
     * @return Source's publication
     */
    public final TextValue getPublisher() {
        return (mPublication);
    }

    /**
     * Source's text.
     *
     * @return Source's text
     */
    public final TextValue getSourceText() {
        return (mText);
    }

    /**
     * Source's multimedia references.
     *
     * @return Source's multimedia references
     */
    public final Iterator iterateMediaObjects() {
        // Never null; empty when the source has no such subtags.
        return (mMediaObjects.iterator());
    }

    /**
     * Annotations.
     *
     * @return enumeration of the Source's notes
     */
    public final Iterator iterateNotes() {
        return (mNotes.iterator());
    }

    /**
     * Reference numbers.
     *
     * @return enumeration of the Source's reference numbers
     */
    public final Iterator iterateReferenceNumbers() {
        return (mReferences.iterator());
    }

    /**
     * GEDCOM contributor's ID for source.
     *
     * @return contributor's ID for source
     */
    public final TagValue getRecordNumber() {
        return (mContribUID);
    }

    /**
     * Source's author.
     */
    private TextValue mAuthor;
    /**
     * Source's title.
     */
    private TextValue mTitle;
    /**
     * Source's abbreviation.
     */
    private TagValue mAbbreviation;
    /**
     * Source's publication.
     */
    private TextValue mPublication;
    /**
     * Source's text.
     */
    private TextValue mText;
    /**
     * Information needed to reference the source.
     */
    private RepositoryDetails mRepository;
    /**
     * Source's multimedia references.
     */
    private Vector mMediaObjects;
    /**
     * Annotations.
     */
    private Vector mNotes;
    /**
     * Reference numbers.
     */
    private Vector mReferences;
    /**
     * Last change time.
     */
    private ChangeRecord mChanged;
    /**
     * GEDCOM contributor's ID for source.
     */
    private TagValue mContribUID;
}
