/*
 * Draws an ancestor chart as preformatted text, one column per generation, with each ancestor's
 * name underlined and vertical bars joining parents to children. write first measures column
 * widths over the ancestors, then reverses them so index zero is the chart's subject.
 * printBranches then walks the tree in order: the father's branch above, the person, then the
 * mother's branch below. A bit mask passed down the recursion tells printConnectors where bars
 * belong. PEDIGREE_DEPTH and PEDIGREE_DATES, declared when the class loads, set the depth and
 * whether year lines are added.
 */
package com.allavo.html;

import com.allavo.gedcom.ApproximateDate;
import com.allavo.gedcom.IndividualEvent;
import com.allavo.gedcom.BeforeAfterDate;
import com.allavo.gedcom.CalendarDate;
import com.allavo.gedcom.DateValue;
import com.allavo.gedcom.FamilyEvent;
import com.allavo.gedcom.IndividualRecord;
import com.allavo.gedcom.FamilyRecord;
import com.allavo.gedcom.PersonalName;
import com.allavo.gedcom.SimpleDate;
import com.allavo.util.OptionStore;
import com.allavo.util.Preferences;

import java.util.Formatter;
import java.util.Iterator;
import java.util.Locale;

/**
 * An HTML writer that generates a text diagram of an individual's
 * pedigree chart.
 */
public class PedigreeReport extends BaseHtmlWriter
{
    // Declares the pedigree chart options.
    static {
        // Depth defaults to 0, and write skips any depth below 2, so charts appear only when the
        // option is raised.
        OptionStore prefs = Preferences.getOptions();
        prefs.declareWithDefault("PEDIGREE_DEPTH", "Number of generations in pedigree charts, 0 for no charts.", new Integer(0));
        prefs.declareWithDefault("PEDIGREE_DATES", "If true, include birth/marriage/death years in pedigree charts.", new Boolean(false));
    }

    /**
     * Given a DateValue instance, scans a year out of it.
     */
    private static int yearOf(DateValue date)
    {
        // Zero means no known year, and callers treat it as missing. A before/after range uses its
        // from year, then its to year; other date kinds give zero.
        int year;
        if (date instanceof SimpleDate)
            year = ((SimpleDate)date).getDate().getYear();
        else if (date instanceof ApproximateDate)
            year = ((ApproximateDate)date).getDate().getYear();
        else if (date instanceof BeforeAfterDate) {
            CalendarDate cd0 = ((BeforeAfterDate)date).getFrom();
            CalendarDate cd1 = ((BeforeAfterDate)date).getTo();
            if (cd0 != null)
                year = cd0.getYear().intValue();
            else if (cd1 != null)
                year = cd1.getYear().intValue();
            else
                year = 0;
        }
        else
            year = 0;
        return year;
    }

    /**
     * Prints the given prefix followed by the years of birth, death and
     * first dated marriage of the given individual, padded with spaces to
     * the given length.  A missing birth or death year is shown as "....".
     */
    private void printYears(IndividualRecord iRecord,
        int length, String prefix)
    {
        // The prefix width is taken off the padding budget first.
        writer.print(prefix);
        length -= prefix.length();

        // The marriage year comes from the first MARR event with a nonzero year, across spouse
        // families in iteration order. Both loops stop as soon as one is found.
        int marrYear = 0;
        if (iRecord != null) {
            Iterator families = iRecord.getSpouseFamilies();
            while (marrYear == 0 && families.hasNext()) {
                FamilyRecord fRecord = (FamilyRecord)families.next();
                Iterator events = fRecord.getEvents();
                while (marrYear == 0 && events.hasNext()) {
                    FamilyEvent event = (FamilyEvent)events.next();
                    if (event.getTag().matches("MARR"))
                        marrYear = yearOf(event.getDate());
                }
            }

            Iterator events = iRecord.getEvents();
            int birtYear = 0;
            int deatYear = 0;
            // Only the first dated BIRT and the first dated DEAT count; later ones are ignored.
            while (events.hasNext()) {
                IndividualEvent event = (IndividualEvent)events.next();
                if (birtYear == 0 && event.getTag().matches("BIRT"))
                    birtYear = yearOf(event.getDate());
                if (deatYear == 0 && event.getTag().matches("DEAT"))
                    deatYear = yearOf(event.getDate());
            }
            // A years group is printed only when at least one year is known, e.g. "(1820 - ....)".
            if (birtYear != 0 || deatYear != 0) {
                writer.print("(");
                if (birtYear != 0) {
                    Formatter formatter = new Formatter();
                    writer.print(formatter.format("%4d", birtYear));
                }
                else
                    writer.print("....");
                writer.print(" - ");
                if (deatYear != 0) {
                    Formatter formatter = new Formatter();
                    writer.print(formatter.format("%4d", deatYear));
                }
                else
                    writer.print("....");
                writer.print(")");
                // For four-digit years the group is 13 characters wide: "(", four digits, " - ",
                // four digits, ")".
                length -= 13;
            }
        }
        if (marrYear != 0) {
            Formatter formatter = new Formatter();
            writer.print(formatter.format("%s%4d", " m ", marrYear));
            // " m 1875" takes 7 characters.
            length -= 7;
        }

        // Leftover width is filled with spaces. With width 20, prefix " " and only birth and death
        // years, 20 - 1 - 13 leaves 6 spaces. A negative budget prints nothing, so the root call
        // with width 0 never pads.
        while (length-- > 0)
            writer.print(" ");
    }

    /**
     * Scans the ancestors of the given individual from the given generation
     * down to generation zero, widening the column of each generation to
     * fit the names and, if enabled, the dates printed in it.
     */
    private void computeColumnWidths(IndividualRecord iRecord,
        int generation, int[] columnWidths)
    {
        // Fathers are handled by recursion and mothers by continuing this loop one generation
        // lower, so every ancestor down to generation zero is visited. Indices count down here,
        // with the subject at the highest index, which is why write reverses the array afterwards.
        // The individual must not be null, since its primary name is always read.
        while (true) {
            if (((Boolean)settings.getValue("PEDIGREE_DATES")).booleanValue() &&
                    iRecord != null) {
                // "(yyyy - yyyy)" plus one space
                int dateSpaces = 14;
                // With dates on, a column needs 14 for "(yyyy - yyyy)" plus a space. It needs 21
                // when the person has a spouse family and may also show " m yyyy".
                if (dateSpaces > columnWidths[generation])
                    columnWidths[generation] = dateSpaces;
                // dates plus " m yyyy"
                int spouseEventSpaces = 21;
                if (iRecord.getSpouseFamilies().hasNext() &&
                        spouseEventSpaces > columnWidths[generation])
                    columnWidths[generation] = spouseEventSpaces;
            }

            PersonalName name = iRecord. getPrimaryName();
            if (name != null) {
                String fullName = name.getFullName();
                // Runs of blanks count as one, matching how printUnderlinedName prints them. "Ann
                // Lee" counts 7, and adding 2 gives 9.
                boolean hasBlank = false;
                int nameSpaces = 0;
                for (int i = 0; i < fullName.length(); ++i) {
                    char c = fullName.charAt(i);
                    if (!hasBlank || c != ' ')
                        ++nameSpaces;
                    hasBlank = (c == ' ');
                }
                nameSpaces += 2;

                if (nameSpaces > columnWidths[generation])
                    columnWidths[generation] = nameSpaces;
            }

            // Generation zero is the oldest column measured, so no further parents are read.
            if (generation <= 0)
                break;

            FamilyRecord fRecord = null;
            // Only the first parent family is followed.
            Iterator parents = iRecord.getParentFamilies();
            if (parents.hasNext())
                fRecord = (FamilyRecord)parents.next();

            IndividualRecord father = null;
            if (fRecord != null)
                father = fRecord.getHusband();
            if (father != null)
                computeColumnWidths(father, generation - 1, columnWidths);

            // The mother's line ends when there is no parent family or no wife.
            if (fRecord == null)
                break;

            iRecord = fRecord.getWife();
            if (iRecord == null)
                break;

            --generation;
        }
    }

    /**
     * Prints the given prefix and the name of the given individual with
     * repeated blanks collapsed, right-padded with underscores to the given
     * size.  A non-null individual is wrapped in a link from the child record.
     */
    private void printUnderlinedName(IndividualRecord childRecord,
        IndividualRecord iRecord, int size, String prefix)
    {
        // The link opens before the prefix, so the leading underscore is part of the anchor. A
        // null individual prints an unlinked run of underscores.
        if (iRecord != null)
            writeLink(childRecord, iRecord);

        writer.print(prefix);
        size -= prefix.length();

        PersonalName name;
        if (iRecord != null)
            name = iRecord.getPrimaryName();
        else
            name = null;

        String fullName;
        if (name != null)
            fullName = name.getFullName();
        else
            fullName = "";

        // Blanks collapse as in computeColumnWidths. Each source character costs one column even
        // when it is escaped to an entity, so the width count matches what is seen.
        boolean hasBlank = false;
        for (int i = 0; i < fullName.length(); ++i) {
            char c = fullName.charAt(i);
            if (!hasBlank || c != ' ') {
                printEscapedChar(c);
                --size;
            }
            hasBlank = (c == ' ');
        }
        // Pads to the column width. Size 12, prefix "_" and "Ann Lee" leave 4 underscores. Size 0,
        // used for the subject, adds none.
        while (size-- > 0)
            writer.print("_");
        if (iRecord != null)
            writeAnchorEnd();
    }

    /**
     * Prints the given character as HTML text.
     */
    private void printEscapedChar(char c)
    {
        // Exactly these five characters are escaped; everything else is printed as is.
        switch (c) {
        case '<': writer.print("&lt;"); break;
        case '>': writer.print("&gt;"); break;
        case '&': writer.print("&amp;"); break;
        case '"': writer.print("&quot;"); break;
        case '\'': writer.print("&#39;"); break;
        default: writer.print(c); break;
        }
    }

    /**
     * Prints a recursive tree representing a pedigree chart where each node
     * has the name of an ancestor and each generation has its own column.
     * Uses "|"s to represent the connections between two generations and
     * to connect each individual with his/her mate at the same generation.
     * @param childRecord the individual the chart is written for
     * @param iRecord the individual whose ancestors are printed
     * @param fRecord the last family record seen
     * @param generations number of generations in the chart
     * @param columnWidths width of the column of each generation
     * @param generation current generation number, 0 at start
     * @param againstTop bit mask of the generations whose upper branch has
     * already been printed
     */
    private void printBranches(IndividualRecord childRecord,
        IndividualRecord iRecord, FamilyRecord fRecord,
        int generations, int[] columnWidths, int generation, int againstTop)
    {
        // The loop handles the mother's side instead of a second recursive call. Each pass
        // recurses on the father one generation up, prints the current person, then switches to
        // the mother at the next generation. againstTop is an int passed by value, so bits set
        // here reach only later calls and later passes from this frame. It also limits generation
        // numbers to 0 through 31.
        while (generation <= generations) {
            IndividualRecord father = null;
            IndividualRecord mother = null;
            Iterator parents;

            // Only the first parent family is used. A null or parentless person gives null
            // parents, whose branches print underscore-only placeholders.
            if (iRecord != null && (parents = iRecord.getParentFamilies()).hasNext()) {
                fRecord = (FamilyRecord)parents.next();
                father = fRecord.getHusband();
                mother = fRecord.getWife();
            }

            // The subject is printed once, after its father's branch, at column zero with "|--"
            // and no padding. A years line or a bare bar follows before the mother's branch.
            if (generation == 0) {
                printBranches(childRecord, father, fRecord, generations, columnWidths, 1, againstTop);
                writer.println("|");
                writer.print("|--");
                printUnderlinedName(childRecord, iRecord, 0, "");
                writer.println("");
                if (((Boolean)settings.getValue("PEDIGREE_DATES")).booleanValue()) {
                    writer.print("|  ");
                    printYears(iRecord, 0, "");
                    writer.println("");
                }
                else
                    writer.println("|");
                generation = 1;
                // Setting bit 0 marks that drawing is now below the subject, which changes where
                // the connector bars fall on the mother's side.
                againstTop |= (1 << 0);
                iRecord = mother;
            }
            else if (generation != generations - 1 || generations <= 3) {
                printBranches(childRecord, father, fRecord, generations, columnWidths, generation + 1, againstTop);
                printConnectors(columnWidths, generation, againstTop, 0);
                printUnderlinedName(childRecord, iRecord, columnWidths[generation], "_");

                // Inner generations end with "|" to join the next column. The last generation
                // shows "+" when the person has parents that are not drawn.
                if (generation < generations)
                    writer.print("|");
                else if (iRecord != null && iRecord.getParentFamilies().hasNext())
                    writer.print("+");

                if (((Boolean)settings.getValue("PEDIGREE_DATES")).booleanValue()) {
                    writer.println("");
                    printConnectors(columnWidths, generation, againstTop, 1);
                    printYears(iRecord, columnWidths[generation], " ");

                    if (generation < generations)
                        writer.print("|");
                }
                writer.println("");
                // Bit g set means the branch below the person at generation g is now being drawn.
                againstTop |= (1 << generation);
                iRecord = mother;
                ++generation;
            }
            else {
                // Compact case for generation generations-1 when the chart is deeper than 3. The
                // father's branch is drawn above as usual, but the mother shares this line after a
                // bar, in the next column's width, and her own parents are not drawn. The loop
                // then ends.
                printBranches(childRecord, father, fRecord, generations, columnWidths, generation + 1, againstTop);
                printConnectors(columnWidths, generation, againstTop, 0);

                printUnderlinedName(childRecord, iRecord, columnWidths[generation], "_");
                writer.print("|");
                printUnderlinedName(childRecord, mother, columnWidths[generation + 1], "_");
                writer.println("");

                if (((Boolean)settings.getValue("PEDIGREE_DATES")).booleanValue()) {
                    printConnectors(columnWidths, generation, againstTop, 1);
                    printYears(iRecord, columnWidths[generation], " ");
                    writer.print(" ");
                    printYears(mother, columnWidths[generation + 1], " ");
                    writer.println("");
                }
                break;
            }
        }
    }

    /**
     * Prints the indentation before a node of the given generation, with a
     * vertical connector in each column whose bit in againstTop differs
     * from that of the previous column.  Part zero is the line of the name
     * itself, and part one is the line below the name.
     */
    private void printConnectors(int[] columnWidths,
        int generation, int againstTop, int part)
    {
        // For each column before this generation, a bar is drawn where bit i and bit i-1 differ,
        // and then the column width is blanked. For generation 3 with againstTop 1, column 1 gives
        // "|" and column 2 a space.
        for (int i = 1; i < generation; ++i) {
            boolean upper = ((againstTop & (1 << i)) != 0);
            boolean lower = ((againstTop & (1 << (i - 1))) != 0);
            if (upper ^ lower)
                writer.print("|");
            else
                writer.print(" ");
            for (int j = 0; j < columnWidths[i]; ++j)
                writer.print(" ");
        }
        // The last character joins this node to its child. With a years line, the bar sits on the
        // years line while above the child and on the name line once below it. Without one, a
        // single bar is drawn only when the previous generation's bit is set.
        if (((Boolean)settings.getValue("PEDIGREE_DATES")).booleanValue()) {
            if ((againstTop & (1 << (generation - 1))) != 0)
                writer.print((part == 1) ? " " : "|");
            else
                writer.print((part == 1) ? "|" : " ");
        }
        else {
            if ((againstTop & (1 << (generation - 1))) != 0)
                writer.print("|");
            else
                writer.print(" ");
        }
    }

    /**
     * Writes a text diagram of the pedigree chart.
     */
	@Override
	public final void write(Object obj)
    {
        if (obj instanceof IndividualRecord) {
            IndividualRecord iRecord = (IndividualRecord)obj;

            // A depth of 0 or 1 produces no chart.
            int generations =
                ((Integer)settings.getValue("PEDIGREE_DEPTH")).intValue();
            if (generations < 2)
                return;

    		// Each column starts at width 2 before measuring.
    		int[] columnWidths = new int[generations + 1];
    		for (int i = 0; i <= generations; ++i)
        		columnWidths[i] = 2;
            computeColumnWidths(iRecord, generations, columnWidths);
            // reverse the order of the column widths
            for (int i = 0, j = generations; i < j;  ++i, --j) {
                // After measuring, index 0 is the oldest column. Swapping ends makes index 0 the
                // subject and index g the g-th generation back, as printBranches expects. For
                // depth 3, [a, b, c, d] becomes [d, c, b, a].
                int temp = columnWidths[j];
                columnWidths[j] = columnWidths[i];
                columnWidths[i] = temp;
            }

            // PRE keeps the spaces and bars aligned in a monospaced block.
            writer.println("<PRE>");
            // The subject is both the link source and the first person drawn, starting at
            // generation 0 with no bits set.
            printBranches(iRecord, iRecord, null, generations,
                columnWidths, 0, 0);
            writer.println("</PRE>");
        }
	}

    @Override
    protected final void init()
    {
        super.init();

        new Locale("en");
        new Locale("fr");
    }
}
