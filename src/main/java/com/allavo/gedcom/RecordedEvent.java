package com.allavo.gedcom;

import com.allavo.gedcom2.Tag;
import java.util.Iterator;

/**
 * Recorded Event for source data.
 */
public final class RecordedEvent extends GedcomNode {

    /**
     * Constructs
     *
     * @param gf
     *           GedcomFile containing this event
     *
     * @param n
     *          lexical node
     *
     */
    public RecordedEvent(GedcomFile gf,
            com.allavo.gedcom2.GedcomNode n) {
        super(n);

        // getText here is the EVEN node's own value, split whether or not it has children. For
        // example, "BIRT, DEAT" gives BIRT and DEAT.
        final String vals = getText();
        // Split on commas.
        final String[] tos = vals.split("\\s*,\\s*");
        mTypes = tos;

        for (Iterator i = n.getChildren();
             i.hasNext(); ) {

            final com.allavo.gedcom2.GedcomNode sub =
                (com.allavo.gedcom2.GedcomNode) i.next();
            final Tag subdef = sub.getDefinition();

            if (subdef.matches("DATE")) {
                // Time period.
                final DateValue dv = DateValue.parse(sub);
                // A DATE that is not a from-to period is logged and leaves mDate unchanged.
                if (dv instanceof FromToDate)
                    mDate = (FromToDate) dv;
                else
                    gf.getLog().println("Bad date period in " +
                                        "recorded event types");
            } else if (subdef.matches("PLAC")) {
                mPlace = new Place(gf, sub);
            }
        }
    }

    private FromToDate mDate;
    private Place mPlace;
    private String[] mTypes;
}
