/*
 * Writes chart-page HTML by overriding two hooks of HtmlWriter: one lists a family's extra
 * spouses, and the other emits an image tag for an individual. Both print through the inherited
 * writer and read the inherited settings.
 */
package com.allavo.html;

import com.allavo.gedcom.GedcomNode;
import com.allavo.gedcom.IndividualRecord;
import com.allavo.gedcom.FamilyRecord;

import java.util.Iterator;

/**
 * An HTML writer for chart pages.
 */
public class HtmlChartWriter extends HtmlWriter
{
    /**
     * Does nothing.
     */
    public static void prepare()
    {
    }



    /**
     * Prints the spouses listed under _SPOUSE that are neither husband nor
     * wife of the given family, and returns how many were printed.
     */
    @Override
    protected final int printOtherSpouses(FamilyRecord fRecord)
    {
        IndividualRecord husband = fRecord.getHusband();
        IndividualRecord wife = fRecord.getWife();

        int count = 0;
        // Each _SPOUSE child carries a pointer to an individual. Ids that match the husband or
        // wife, or that the context cannot resolve, are skipped, so only extra spouses are printed
        // and counted.
        Iterator spouses = fRecord.iterateChildren("_SPOUSE");
        while (spouses.hasNext()) {
            String spouseId = ((GedcomNode)spouses.next()).getPointer();

            IndividualRecord spouse = fRecord.getContext().getIndividual(spouseId);

            if ((husband != null && (husband.getIdentifier().equals(spouseId))) ||
                    (wife != null &&  (wife.getIdentifier().equals(spouseId))) ||
                    spouse == null)
                continue;

            startTableRow();
            writer.print(translate("Spouse"));
            // The separator also goes through translate, so a language can change its punctuation.
            writer.print(translate(": "));

            writer.print("<B>");
            writeLink(fRecord, spouse);

            printName(spouse.getPrimaryName());
            writeAnchorEnd();
            writer.println("</B>");

            // Each printed spouse's parents table is framed by a rule above and below.
            printRule(3);

            printParentsTable(spouse);

            printRule(3);

            ++count;
        }
        return count;
    }

    /**
     * Prints an IMG tag for the image of the given individual.
     */
    @Override
    protected final void printImageLink(IndividualRecord iRecord)
    {
        writer.print("<IMG ");
        // The path is IMAGE_URL resolved for this record, then "/", the identifier and IMAGE_EXT.
        // For identifier I7 and IMAGE_EXT ".jpg" it ends in "/I7.jpg". After escapeHtml, double
        // quotes are also replaced with &quot; so the attribute stays closed.
        writer.print(" src=\"" + escapeHtml(resolveLink(iRecord, (String)settings.getValue("IMAGE_URL")) + "/" + iRecord.getIdentifier() + (String)settings.getValue("IMAGE_EXT")).replace("\"", "&quot;") + "\"");
        String altText = (String)settings.getValue("IMAGE_ALT");
        // The alt attribute is written only when IMAGE_ALT is set.
        if (altText != null)
            writer.print(" alt=\"" + altText + "\"");
        writer.println(">");
    }
}
