package com.allavo.gedcom;

import com.allavo.gedcom2.Tag;
import java.util.Iterator;
import java.util.Vector;

/**
 * Citation of a source in an individual or event. GEDCOM source citation
 * structure.
 */
public final class SourceCitation extends GedcomNode {

    /**
     * Constructor. If we're a pointer to a GEDCOM record, create lexical
     * link to that object. Otherwise, just record a text value with the
     * citation (data).
     *
     * @param gf
     *           GedcomFile containing this source citation
     *
     * @param n
     *          lexical node for this citation
     */
    public SourceCitation(GedcomFile gf,
                          com.allavo.gedcom2.GedcomNode n) {
        super(n);

        // A citation with a pointer gets mSource and no mData; one without gets mData and no
        // mSource. Exactly one of them is set.
        if (n.getPointer() != null) {
            mSource = new XrefPointer(gf, n);
        } else {
            mData = new TextValue(gf, n);
        }
        // A citation pointing to a source record may have PAGE, EVEN, DATA,
        // QUAY, OBJE and NOTE subnodes; an inline one only TEXT and NOTE.
        if (mSource != null) {
            // Single-valued subtags keep their last occurrence, while OBJE and NOTE collect every
            // one.
            for (Iterator i = n.getChildren();
                 i.hasNext(); ) {
                final com.allavo.gedcom2.GedcomNode sub =
                    (com.allavo.gedcom2.GedcomNode) i.next();
                final Tag subdef = sub.getDefinition();
                if (subdef.matches("PAGE")) {
                    page = new TagValue(sub);
                } else if (subdef.matches("EVEN")) {
                    recordedEvent = new TagValue(sub);
                    // Only the first ROLE under this EVEN is used. A later EVEN replaces the
                    // event, and it keeps the earlier role if the later EVEN has no ROLE.
                    SubtagIterator i2 = new SubtagIterator(gf, sub, "ROLE");
                    if (i2.hasNext()) {
                        role = new TagValue(i2.takeCurrent());
                    }
                } else if (subdef.matches("DATA")) {
                    SubtagIterator i2 = new SubtagIterator(gf, sub, "DATE");
                    // Only the first date is used.
                    if (i2.hasNext()) {
                        reportedDate = DateValue.parse(i2.takeCurrent());
                    }
                    // Every TEXT under DATA is kept in file order, in the same list that inline
                    // TEXT uses.
                    i2 = new SubtagIterator(gf, sub, "TEXT");
                    while (i2.hasNext()) {
                        final com.allavo.gedcom2.GedcomNode n2 =
                            i2.takeCurrent();
                        final TextValue st = new TextValue(gf, n2);
                        mTexts.add(st);
                    }
                } else if (subdef.matches("QUAY")) {
                    quality = new TagValue(sub);
                } else if (subdef.matches("OBJE")) {
                    final MultimediaLink sm = new MultimediaLink(gf, sub);
                    mMediaObjects.add(sm);
                } else if (subdef.matches("NOTE")) {
                    final NoteLink no = new NoteLink(gf, sub);
                    mNotes.add(no);
                }
            }
        } else {
            // Subtags other than TEXT and NOTE are ignored here.
            for (Iterator i2 = n.getChildren();
                 i2.hasNext(); ) {

                final com.allavo.gedcom2.GedcomNode sub =
                    (com.allavo.gedcom2.GedcomNode) i2.next();
                final Tag subdef = sub.getDefinition();
                if (subdef.matches("TEXT")) {
                    final TextValue st = new TextValue(gf, sub);
                    mTexts.add(st);
                } else if (subdef.matches("NOTE")) {
                    final NoteLink no = new NoteLink(gf, sub);
                    mNotes.add(no);
                }
            }
        }
    }

    /**
     * Pointer to the source for this citation.
     *
     * @return pointer to the source that this source citation points to
     */
    public final Source getSource() {
        // Returns null for an inline citation.
        return ((mSource != null) ? mSource.resolveSource() : null);
    }

    /**
     * Xref ID of the source for this citation.
     *
     * @return xref ID of the source that this source citation points to
     */
    public final String getSourceId() {
        // Returns the xref id without resolving it, or null for an inline citation.
        return ((mSource != null) ? mSource.getXrefId() : null);
    }

    /**
     * Extra data for the source citation.
     *
     * @return extra data for the source citation
     */
    public final TextValue getData() {
        // Null when the citation points to a source record.
        return (mData);
    }

    /**
     * Page for source.
     *
     * @return page for source
     */
    public final TagValue getPage() {
        return (page);
    }

    /**
     * Event of interest.
     *
     * @return event of interest
     */
    public final TagValue getEvent() {
        return (recordedEvent);
    }

    /**
     * Role in event.
     *
     * @return role in event
     */
    public final TagValue getRole() {
        return (role);
    }

    /**
     * Date of entry into archive.
     *
     * @return date of entry into archive
     */
    public final DateValue getDate() {
        return (reportedDate);
    }

    /**
     * Source quality.
     *
     * @return source quality
     */
    public final TagValue getQuality() {
        return (quality);
    }

    /**
     * Text from source.
     *
     * @return text from source
     */
    public final Iterator iterateTexts() {
        // The three lists are never null, since the instance initializer creates them.
        return (mTexts.iterator());
    }

    /**
     * Multimedia objects for this citation.
     *
     * @return multimedia data for this citation
     */
    public final Iterator iterateMediaObjects() {
        return (mMediaObjects.iterator());
    }

    /**
     * Annotations.
     *
     * @return enumeration of the SourceCitation's NoteLinks
     */
    public final Iterator iterateNotes() {
        return (mNotes.iterator());
    }

    /**
     * Pointer to the source for this citation.
     */
    private XrefPointer mSource;
    /**
     * Extra data for the source citation.
     */
    private TextValue mData;
    /**
     * Page for source.
     */
    private TagValue page;
    /**
     * Event of interest.
     */
    private TagValue recordedEvent;
    /**
     * Role in event.
     */
    private TagValue role;
    /**
     * Date of entry into archive.
     */
    private DateValue reportedDate;
    /**
     * Text from source.
     */
    private Vector mTexts;
    /**
     * Source quality.
     */
    private TagValue quality;
    /**
     * Multimedia objects for this citation.
     */
    private Vector mMediaObjects;
    /**
     * Annotations.
     */
    private Vector mNotes;

    {
        // Instance initializers run after the superclass constructor and before the constructor
        // body, so these lists exist when the parsing loops add to them.
        mTexts = new Vector();
        mMediaObjects = new Vector();
        mNotes = new Vector();
    }
}
