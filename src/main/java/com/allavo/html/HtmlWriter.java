/*
 * Renders one GEDCOM record at a time as the body of an HTML page. write checks the record's type
 * and hands it to the printer for the header, an individual, a family, a source or a note; any
 * other record is dumped as preformatted text. While a page prints, every citation, note and
 * multimedia link is added to one of three per-page lists and shown inline as a numbered anchor
 * such as [S2]. printFootnotes then prints those lists at the bottom, repeating because footnotes
 * can link further footnotes. write must reset the lists first for each page; labels pass through
 * translate using strings registered in init, and an embedded pedigree report shares this writer's
 * stream, locale and link resolver.
 */
package com.allavo.html;

import com.allavo.gedcom.Address;
import com.allavo.gedcom.IndividualEvent;
import com.allavo.gedcom.DateValue;
import com.allavo.gedcom.EventDetail;
import com.allavo.gedcom.LdsOrdinance;
import com.allavo.gedcom.FamilyRecord;
import com.allavo.gedcom.FamilySealing;
import com.allavo.gedcom.FamilyEvent;
import com.allavo.gedcom.IndividualRecord;
import com.allavo.gedcom.GedcomFile;
import com.allavo.gedcom.MultimediaLink;
import com.allavo.gedcom.MultimediaRecord;
import com.allavo.gedcom.NoteLink;
import com.allavo.gedcom.NoteRecord;
import com.allavo.gedcom.PersonalName;
import com.allavo.gedcom.Place;
import com.allavo.gedcom.BaseRecord;
import com.allavo.gedcom.ReferenceNumber;
import com.allavo.gedcom.SimpleDate;
import com.allavo.gedcom.SourceCitation;
import com.allavo.gedcom.Source;
import com.allavo.gedcom.Submitter;
import com.allavo.gedcom.TextValue;
import com.allavo.gedcom.TagValue;
import com.allavo.gedcom.HeaderRecord;
import com.allavo.gedcom.IndividualAttribute;

import java.util.List;

/**
 * Writes GEDCOM records as linked HTML pages.
 */

public class HtmlWriter extends BaseHtmlWriter {

    /**
     * Pedigree chart added to individual pages that have at least one known parent. The three
     * setters below forward the stream, locale and link resolver to it, and clone gives each copy
     * its own instance.
     */
    private ReportWriter pedigreeReport = new PedigreeReport();

    /**
     * Per-page queue of SourceCitation values. The citation at index i is shown as anchor S(i+1),
     * so printSourceLinks and printSources must number from this same list.
     */
    private java.util.List sources;
    /**
     * Per-page queue of NoteLink values. The entry at index i is footnote N(i+1).
     */
    private java.util.List notes;
    /**
     * Per-page queue of MultimediaLink values. The entry at index i is footnote O(i+1).
     */
    private java.util.List objects;

    /**
     * Resets the lists of sources, notes and objects linked from a page.
     */
    protected final void initLists() {
      // New lists rather than cleared ones, so each page numbers its footnotes from 1 again. The
      // fields stay null until this has run once, and the link printers append to them, so it must
      // run before any printer.
      sources = new java.util.LinkedList();
      notes = new java.util.LinkedList();
      objects = new java.util.LinkedList();
    }

    /**
     * Prints a selected record.
     */
    @Override
    public void write(Object record) {
      // Must come first: every printer below appends to the footnote lists, and entries left from
      // the previous page would shift every anchor number on this one.
      initLists();
      // The specific record types are tested before the BaseRecord fallback, so a record matching
      // both reaches its own printer. An object that matches none of the tests writes nothing.
      if (record instanceof HeaderRecord) {
          printHeader((HeaderRecord)record);
      } else
      if (record instanceof IndividualRecord) {
          printIndividual((IndividualRecord)record);
      } else
      if (record instanceof FamilyRecord) {
          printFamily((FamilyRecord)record);
      } else
      if (record instanceof Source) {
          printSourceRecord((Source)record);
      } else
      if (record instanceof NoteRecord) {
          printNoteRecord((NoteRecord)record);
      } else
      // For other GedcomRecords, just write
      // <H2>$id</H2> <PRE>$record</PRE>:
      if (record instanceof BaseRecord) {
          // Fallback page: the identifier as an anchored heading, then the record's string form,
          // escaped, inside PRE so its line breaks survive.
          String id = ((BaseRecord)record).getIdentifier();
          writer.print("<H2>");
          writeAnchor(id);
          writer.print(escapeHtml(id));
          writeAnchorEnd();
          writer.print("</H2>");
          writer.println("<PRE>");
          writer.println(escapeHtml(String.valueOf(record)));
          writer.println("</PRE>");
      }
    }

    /**
     * Subclasses may print other spouses of the family and return how many
     * they printed; non-zero prints only a heading for a missing spouse.
     */
    protected int printOtherSpouses(FamilyRecord fam) {
        // With zero here, printFamily always prints the full husband and wife blocks, including
        // empty ones for a missing spouse.
        return 0;
    }

    /**
     * Presents an overall summary of the GEDCOM file, from the
     * header record.
     */
    protected final void printHeader(HeaderRecord record) {
        // The file context supplies the fallback submitter lookup and the individual, family and
        // surname counts shown below.
        GedcomFile file = record.getContext();

        record.getSourceSystem();
        record.getSourceVersion();
        record.getSourceName();
        record.getSourceAddress();
        record.getSourceData();
        record.getSourceDataDate();
        record.getSourceDataCopyright();

        record.getDestination();
        DateValue transmissionDate = record.getTransmissionDate();
        record.getTransmissionTime();

        TagValue fileName = record.getFileName();
        TagValue copyright = record.getCopyright();

        record.getGedcomVersion();
        record.getGedcomForm();
        record.getCharacterSet();
        record.getCharacterSetVersion();

        record.getLanguage();
        record.getPlaceFormat();

        NoteLink headerNote = record.getHeaderNote();

        // Get the SUBM record that submitted this file.
        // If not explicitly set in the header record, take
        // the first SUBM record of the file.
        Submitter submitter = record.getSubmitter();
        // iterateByTag yields record identifiers, cast to String here, which getSubmitter then
        // resolves. A file with no SUBM record leaves submitter null, and the submitter block
        // below is skipped.
        if (submitter == null) {
            java.util.Iterator i = file.iterateByTag("SUBM");
            if (i.hasNext()) {
                String id = (String)i.next();
                submitter = file.getSubmitter(id);
            }
        }
        // Look up the Submission record for this file
        // if it is not explicitly set in the header record.
        if (record.getSubmission() == null) {
            java.util.Iterator i = file.iterateByTag("SUBN");
            if (i.hasNext()) {
                String id = (String)i.next();
                file.getSubmission(id);
            }
        }

        // The heading is the header's file name, or a translated placeholder in parentheses when
        // the header names no file.
        if (fileName != null) {
            writer.println("<H2>"+escapeHtml(fileName.getText())+"</H2>");
        } else {
            writer.println("<H2>("+translate("Anonymous GEDCOM File")+")</H2>");
        }
        // The three counts share one bold line ending in a BR. The individuals and surnames words
        // link through resolveLink with the keys persons and surnames, relative to this header
        // record.
        int indis = file.getIndividualCount();
        int fams = file.getFamilyCount();
        int surnames = file.getSurnameCount();

        writer.println("<P><B>");
            writer.println(indis
                +" <A HREF=\""+resolveLink(record, "persons")+"\">"
                +translate("individuals")+"</A>, "
                +fams+" "+translate("families")+", "
                +surnames+" <A HREF=\""+resolveLink(record, "surnames")+"\">"
                +translate("surnames")+"</A><BR>");
        // Only a SimpleDate has a single calendar date to format, so other DateValue kinds are
        // left out.
        if (transmissionDate != null && transmissionDate instanceof SimpleDate) {
            writer.println(escapeHtml(((SimpleDate)transmissionDate).getDate().format(locale))+"<BR>");
        }
        if (copyright != null) {
            writer.println(escapeHtml(copyright.getText())+"<BR>");
        }
        writer.println("</B></P>");

        // The submitter's name, address and phone each print only when present. The address goes
        // through printAddress, which prefers the full address text.
        if (submitter != null) {
            TagValue submName = submitter.getName();
            if (submName != null) {
                writer.println("<P><B>"+escapeHtml(submName.getText())+"</B></P>");
            }
            Address submAddr = submitter.getAddress();
            if (submAddr != null) {
                printAddress(submAddr);
            }
            TagValue submPhone = submitter.getPhone();
            if (submPhone != null) {
                writer.println("<P>"+escapeHtml(submPhone.getText())+"</P>");
            }
        }
        if (headerNote != null) {
            // Only inline note text is shown, so a header note that points to a note record prints
            // nothing here. printText opens its own block after this P.
            if (headerNote.getInlineText() != null) {
                writer.println("<P>");
                printText(headerNote.getInlineText());
            }
        }
    }


    /**
     * Prints the birth information of an individual.
     */
    private void printBirth(IndividualRecord ind) {
        // Writes one row of the five-column layout: the label, the date, the word at, the place,
        // and a cell with anchors for the birth's notes, sources and objects. With no BIRT event
        // the labels still print beside empty date and place cells, and the anchor cell is left
        // out.
        writer.print("<TR VALIGN=TOP>");
        writer.print("<TD ALIGN=RIGHT WIDTH=\"10%\">");
        // A missing BIRT event leaves birth null, which every later step checks for.
        IndividualEvent birth = ind.getEvent("BIRT");
        writer.print(translate("Born"));
        writer.print(translate(": "));

        writer.print("<TD WIDTH=\"30%\">");
        if (birth != null) {
            DateValue date = birth.getDate();
            if (date != null) {
                writer.print(escapeHtml(date.format(locale)));
            }
        }
        writer.print("<TD ALIGN=RIGHT WIDTH=\"10%\">");
        writer.print(translate("at"));
        writer.print(translate(": "));

        writer.print("<TD WIDTH=\"40%\">");
        if (birth != null) {
            Place place = birth.getPlace();
            if (place != null) {
                printPlace(place);
            }
            writer.print("<TD>");
            // Each link printer appends to the page's footnote lists, so these anchors get the
            // next free numbers; for example S4 if three citations were already linked above.
            printNoteLinks(ind, birth.getNotes());
            printSourceLinks(ind, birth.getSources());
            printObjectLinks(birth.getObjects());
        }
        writer.println("");
    }

    /**
     * Prints the death information of an individual.
     */
    private void printDeath(IndividualRecord ind) {
        // Mirror of printBirth for the DEAT event. It keeps the same cell widths so the born and
        // died rows line up.
        writer.print("<TR VALIGN=TOP>");
        writer.print("<TD ALIGN=RIGHT WIDTH=\"10%\">");
        IndividualEvent death = ind.getEvent("DEAT");
        writer.print(translate("Died"));
        writer.print(translate(": "));

        writer.print("<TD WIDTH=\"30%\">");
        if (death != null) {
            DateValue date = death.getDate();
            if (date != null) {
                writer.print(escapeHtml(date.format(locale)));
            }
        }
        writer.print("<TD ALIGN=RIGHT WIDTH=\"10%\">");
        writer.print(translate("at"));
        writer.print(translate(": "));

        writer.print("<TD WIDTH=\"40%\">");
        if (death != null) {
            Place place = death.getPlace();
            if (place != null) {
                printPlace(place);
            }
            writer.print("<TD>");
            printNoteLinks(ind, death.getNotes());
            printSourceLinks(ind, death.getSources());
            printObjectLinks(death.getObjects());
        }
        writer.println();
    }

    /**
     * Prints links to the spouses of an individual.
     */
    private void printMarriages(IndividualRecord ind) {
        // One row whose second cell spans three columns. It lists each spouse family as a
        // comma-separated link labelled with the other spouse's name.
        writer.print("<TR VALIGN=TOP>");
        writer.print("<TD ALIGN=RIGHT>");
        writer.print(translate("Marriages"));
        writer.print(translate(": "));

        writer.print("<TD COLSPAN=3>");
        java.util.Iterator it = ind.getSpouseFamilies();
        // Tracks whether a separator is due. It flips only when a link is actually written, so a
        // family with no other spouse adds no stray comma.
        boolean firstMarriage = true;
        while (it.hasNext()) {
            FamilyRecord fam = (FamilyRecord)it.next();
            IndividualRecord wife = fam.getWife();
            IndividualRecord husband = fam.getHusband();
            // Link to whichever spouse is not the individual itself.
            if (wife != null
                && !wife.getIdentifier().equals(ind.getIdentifier())) {
                if (! firstMarriage) writer.print(", ");
                else firstMarriage = false;
                // The link target is the family record, not the spouse, while the link text is the
                // spouse's primary name.
                writeLink(ind, fam);
                printName(wife.getPrimaryName());
                writeAnchorEnd();
            } else
            if (husband != null
                && !husband.getIdentifier().equals(ind.getIdentifier())) {
                // Reached only when the wife is absent or is the individual, so a husband is
                // listed for a family in which the individual is the wife.
                if (! firstMarriage) writer.print(", ");
                else firstMarriage = false;
                writeLink(ind, fam);
                printName(husband.getPrimaryName());
                writeAnchorEnd();
            }
        }
        writer.println();
    }

    /**
     * Determines whether a given individual has any children or
     * not.
     */
    private static boolean hasChildren(IndividualRecord ind) {
        // Walks the individual's spouse families and stops at the first one whose child iterator
        // has an element. An individual with no spouse family returns false. The result drives the
        // + mark after a child's name.
        java.util.Iterator i = ind.getSpouseFamilies();
        while (i.hasNext()) {
            FamilyRecord fam = (FamilyRecord)i.next();
            if (fam.getChildren().hasNext()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prints an individual record.
     */
    protected final void printIndividual(IndividualRecord record) {
        // INCLUDE_IMAGES defaults to false. When it is on, printImageLink writes first; that hook
        // writes nothing in this class.
        if ((Boolean)settings.getValue("INCLUDE_IMAGES")) {
            printImageLink(record);
        }

        // The anchor named by the identifier wraps the name and any title, so links to this
        // individual land on the heading.
        writer.print("<H2>");
        writeAnchor(record.getIdentifier());
        printName(record.getPrimaryName());

        // A TITL attribute, when present, is added in parentheses inside the heading.
        IndividualAttribute titl = record.getAttribute("TITL");
        if (titl != null) {
            writer.print(" ("+escapeHtml(titl.getText())+")");
        }
        writeAnchorEnd();
        writer.println("</H2>");

        // Links to notes, source citations and objects:
        printNoteLinks(record, record.getNotes());
        // Record-level notes, citations and media are linked before anything else, so they take
        // the lowest footnote numbers on the page, such as N1 and S1.
        printSourceLinks(record, record.getSourceCitations());
        printObjectLinks(record.getMultimediaLinks());


        writer.print("<H3>");
        // The life span sits in its own subheading; for example a formatted birth date followed by
        // " - ____" when no death date is known.
        printLifeSpan(record);
        writer.println("</H3>");

        // All iterators are taken up front because the hasNext checks below decide whether the UL
        // opens at all. Each loop then uses up its iterator once.
        java.util.Iterator names = record.getOtherNames();
        java.util.Iterator attrs  = record.getAttributes();
        java.util.Iterator events = record.getEvents();
        java.util.Iterator fevents = record.getLdsOrdinances();
        java.util.Iterator refs = record.getUserReferences();

        TagValue rfn = record.getRecordFileNumber();
        TagValue afn = record.getAncestralFileNumber();
        TagValue rid = record.getRecordId();

        // The list opens only when at least one item can follow, so sparse records get no empty
        // UL.
        if (names.hasNext() || events.hasNext() || attrs.hasNext()
            || fevents.hasNext() || refs.hasNext()
            || rfn != null || afn != null || rid != null) {

            writer.println("<UL>");

            while (names.hasNext()) {
                PersonalName name = (PersonalName)names.next();
                writer.print("<LI><EM>");
                writer.print(translate("Name"));
                writer.print("</EM>"+translate(": "));
                writer.println(escapeHtml(name.getFullName()));
            }
            while (attrs.hasNext()) {
                IndividualAttribute rec = (IndividualAttribute)attrs.next();
                writer.print("<LI><EM>");
                writer.print(translate(rec.getTag()));
                writer.print("</EM>");
                writer.print(translate(": "));
                String type = rec.getText();
                // The item's own text prints only when it is non-empty, on its own line before the
                // type, date, place and anchors from printDetails.
                if (!type.equals("")) {
                    writer.print(escapeHtml(type)+"<BR>");
                }
                printDetails(record, rec);
            }
            while (events.hasNext()) {
                IndividualEvent rec = (IndividualEvent)events.next();
                writer.print("<LI><EM>");
                writer.print(translate(rec.getTag()));
                writer.print("</EM>");
                writer.print(translate(": "));
                String type = rec.getText();
                if (!type.equals("")) {
                    writer.print(escapeHtml(type)+"<BR>");
                }
                printDetails(record, rec);
            }
            // NO_LDS_ORDINANCES is read on every pass. When it is true the loop ends at once and
            // leaves the ordinance iterator unused.
            while (fevents.hasNext()
                  && !((Boolean)settings.getValue("NO_LDS_ORDINANCES"))) {
                LdsOrdinance rec = (LdsOrdinance)fevents.next();
                writer.print("<LI><EM>");
                writer.print(translate(rec.getTag()));
                writer.print("</EM>");
                writer.print(translate(": "));
                String type = rec.getText();
                if (!type.equals("")) {
                    writer.print(escapeHtml(type)+"<BR>");
                }
                printDetails(record, rec);
            }
            if (rfn != null) {
                writer.print("<LI><EM>");
                writer.print(translate(rfn.getTag()));
                writer.print("</EM>");
                writer.print(translate(": "));
                writer.println(escapeHtml(rfn.getText()));
            }
            if (afn != null) {
                writer.print("<LI><EM>");
                writer.print(translate(afn.getTag()));
                writer.print("</EM>");
                writer.print(translate(": "));
                writer.println(escapeHtml(afn.getText()));
            }
            // User reference numbers go between the ancestral file number and the record id, each
            // as its own list item.
            printReferenceNumbers(refs);
            if (rid != null) {
                writer.print("<LI><EM>");
                writer.print(translate(rid.getTag()));
                writer.print("</EM>");
                writer.print(translate(": "));
                writer.println(escapeHtml(rid.getText()));
            }
            writer.println("</UL>");
        }

        // Set by any parent line so that one extra BR separates the parent block from the spouse
        // families. With no parent lines, no blank line is added.
        boolean wroteParentLine = false;
        IndividualRecord father = record.getFather();
        if (father != null) {
            writer.print("<B>");
            writer.print(translate("Father"));
            writer.print(translate(": "));
            writer.print("</B>");
            writeLink(record, father);
            printName(father.getPrimaryName());
            writeAnchorEnd();
            writer.println("<BR>");
            wroteParentLine = true;
        }
        IndividualRecord mother = record.getMother();
        if (mother != null) {
            writer.print("<B>");
            writer.print(translate("Mother"));
            writer.print(translate(": "));
            writer.print("</B>");
            writeLink(record, mother);
            printName(mother.getPrimaryName());
            writeAnchorEnd();
            writer.println("<BR>");
            wroteParentLine = true;
        }
        java.util.Iterator it = record.getParentFamilies();
        while (it.hasNext()) {
            FamilyRecord fam = (FamilyRecord)it.next();
            // Skips a parent family already shown by the father or mother line above. For example,
            // if the father is husband of family F1, F1 gets no extra link, while a family with a
            // different husband and wife gets a generic Father / Mother link.
            if (father != null && father.equals(fam.getHusband())) continue;
            if (mother != null && mother.equals(fam.getWife())) continue;

            writeLink(record, fam);
            writer.print("<B>");
            writer.print(translate("Father")+" / "+translate("Mother"));
            writer.print("</B>");
            writeAnchorEnd();
            writer.println("<BR>");
            wroteParentLine = true;
        }
        if (wroteParentLine) writer.println("<BR>");

        it = record.getSpouseFamilies();
        // Spouse families are numbered from 1 in iteration order, giving the headings Family 1,
        // Family 2 and so on, each a link to the family page.
        int i = 1;
        while (it.hasNext()) {
            writer.print("<B>");
            FamilyRecord fam = (FamilyRecord)it.next();
            writeLink(record, fam);
            writer.print(translate("Family")+" "+i);
            writeAnchorEnd();
            writer.print(translate(": "));
            writer.println("</B>");

            IndividualRecord husband = fam.getHusband();
            IndividualRecord wife = fam.getWife();

            // Print the spouses of this family other than
            // *this* individual:
            if (wife != null
                && !wife.getIdentifier().equals(record.getIdentifier())) {
                // The identifier test leaves out the individual, so only partners are listed.
                // Names here come straight from getFullName, which is what printName writes as
                // well.
                writeLink(record, wife);
                PersonalName name = wife.getPrimaryName();
                if (name != null) {
                    writer.print(escapeHtml(name.getFullName()));
                }
                writeAnchorEnd();
            }
            if (husband != null
                && !husband.getIdentifier().equals(record.getIdentifier())) {
                writeLink(record, husband);
                PersonalName name = husband.getPrimaryName();
                if (name != null) {
                    writer.print(escapeHtml(name.getFullName()));
                }
                writeAnchorEnd();
            }
            writer.println();

            // fevents is reused for the family's own events. The same emptiness test as above
            // decides whether this family's UL opens.
            fevents = fam.getEvents();
            java.util.Iterator sealings = fam.getSealings();
            refs = fam.getReferences();
            TagValue rin = fam.getRecordIdNumber();
            if (fevents.hasNext() || sealings.hasNext()
                || refs.hasNext() || rin != null) {
                writer.println("<UL>");
                while (fevents.hasNext()) {
                    FamilyEvent rec = (FamilyEvent)fevents.next();
                    writer.print("<LI><EM>");
                    writer.print(translate(rec.getTag()));
                    writer.print("</EM>");
                    writer.print(translate(": "));
                    String type = rec.getText();
                    if (!type.equals("")) {
                        writer.print(escapeHtml(type)+"<BR>");
                    }
                    printDetails(fam, rec);
                }
                // Same rule as for individual ordinances: with NO_LDS_ORDINANCES true, no sealing
                // is listed.
                while (sealings.hasNext()
                       && !((Boolean) settings.getValue("NO_LDS_ORDINANCES")).booleanValue()) {
                    FamilySealing rec = (FamilySealing)sealings.next();
                    writer.print("<LI><EM>");
                    writer.print(translate(rec.getTag()));
                    writer.print("</EM>");
                    writer.print(translate(": "));
                    String type = rec.getText();
                    if (!type.equals("")) {
                        writer.print(escapeHtml(type)+"<BR>");
                    }
                    printDetails(fam, rec);
                }
                while (refs.hasNext()) {
                    ReferenceNumber rec = (ReferenceNumber)refs.next();
                    writer.print("<LI><EM>");
                    writer.print(translate(rec.getTag()));
                    // A reference's type, if any, follows its tag in parentheses.
                    TagValue type = rec.getType();
                    if (type != null) {
                        writer.print(" ("+escapeHtml(type.getText())+")");
                    } else {
                        writer.print("");
                    }
                    writer.print("</EM>");
                    writer.print(translate(": "));
                    // String.valueOf writes a null value as the text null instead of throwing.
                    writer.println(escapeHtml(String.valueOf(rec.getText())));
                }
                if (rin != null) {
                    writer.print("<LI><EM>");
                    writer.print(translate(rin.getTag()));
                    writer.print("</EM>");
                    writer.print(translate(": "));
                    writer.print(escapeHtml(rin.getText()));
                }
                writer.println("</UL>");
            }

            // Children go in an ordered list, so browsers number them. A family with no children
            // gets a single BR instead.
            java.util.Iterator children = fam.getChildren();
            if (children.hasNext()) {
                writer.println("<OL>");
                while (children.hasNext()) {
                    IndividualRecord crec = (IndividualRecord)children.next();
                    writer.print("<LI> ");
                    writeLink(record, crec);
                    printName(crec.getPrimaryName());
                    writeAnchorEnd();
                    // A + after a child's name shows that the child has children of their own, as
                    // found by hasChildren.
                    if (hasChildren(crec)) {
                        writer.print("<TT>+</TT>");
                    }
                    writer.println();
                }
                writer.println("</OL>");
            } else {
                writer.println("<BR>");
            }
            i++;
        }

        // The pedigree chart is drawn only when at least one parent is known. It writes through
        // the PrintWriter forwarded by setWriter, so it lands inside this page.
        if (mother != null || father != null) {
            pedigreeReport.write(record);
        }

        // Footnotes come last, after every anchor on the page has been queued.
        printFootnotes(record);

    }

    /**
     * Prints a family record.
     */
    protected final void printFamily(FamilyRecord record) {
        // The heading anchor is opened and closed before the names, so it only marks the position.
        // A missing spouse shows as a translated placeholder in parentheses.
        writer.print("<H2 ALIGN=CENTER>");
        writeAnchor(record.getIdentifier());
        writeAnchorEnd();
        IndividualRecord husband = record.getHusband();

        if (husband != null) {
            printName(husband.getPrimaryName());
        } else {
            writer.print("("+translate("husband")+")");
        }
        writer.print(" / ");
        IndividualRecord wife = record.getWife();
        if (wife != null) {
           printName(wife.getPrimaryName());
        } else {
           writer.print("("+translate("wife")+")");
        }
        writer.println("</H2>");

        // Family-level anchors take the first footnote numbers on the page.
        printNoteLinks(record, record.getNotes());
        printSourceLinks(record, record.getSources());
        printObjectLinks(record.getMedia());

        // A five-column table built from startTableRow and printRule, whose cells span all five
        // columns. printRule(3) draws the thicker dividers around the spouse blocks.
        writer.println("<TABLE CELLSPACING=0 WIDTH=\"100%\">");
        printRule(3);
        // A subclass may print extra spouse rows first. The count it returns decides below whether
        // an absent spouse still gets a full block.
        int otherSpouseCount = printOtherSpouses(record);

        // The full block prints when no other spouses were printed or the husband exists. For
        // example, a count of 2 with no husband prints only the Husband heading and a rule. With a
        // count of 0 and no husband, printParentsTable(null) prints empty rows so the layout keeps
        // its shape.
        if (otherSpouseCount == 0 || husband != null) {
            startTableRow();
            writer.print("<B>");
            writer.print(translate("Husband"));
            writer.print(translate(": "));
            writer.print("</B>");
            if (husband != null) {
                writer.print("<B>");
                writeLink(record, husband);
                printName(husband.getPrimaryName());
                writeAnchorEnd();
                writer.println("</B>");
            }
            printRule(3);
            printParentsTable(husband);
            printRule(3);
        } else {
            startTableRow();
            writer.print("<B>");
            writer.print(translate("Husband"));
            writer.print(translate(": "));
            writer.print("</B>");
            printRule(3);
        }
        // Same choice for the wife, made on its own, so one spouse can get a full block and the
        // other only a heading.
        if (otherSpouseCount == 0 || wife != null) {
            startTableRow();
            writer.print("<B>");
            writer.print(translate("Wife"));
            writer.print(translate(": "));
            writer.print("</B>");
            if (wife != null) {
                writer.print("<B>");
                writeLink(record, wife);
                printName(wife.getPrimaryName());
                writeAnchorEnd();
                writer.println("</B>");
            }
            printRule(3);
            printParentsTable(wife);
            printRule(3);
        } else {
            startTableRow();
            writer.print("<B>");
            writer.print(translate("Wife"));
            writer.print(translate(": "));
            writer.print("</B>");
            printRule(3);
        }

        // CHILDREN block:
        startTableRow();
        writer.print("<B>");
        writer.print(translate("CHILDREN"));
        writer.println("</B>");
        printRule(1);

        // Each child gets a name row with footnote anchors, then born, married, died and marriages
        // rows, and ends with a thin rule.
        java.util.Iterator i2 = record.getChildren();
        while (i2.hasNext()) {
            IndividualRecord crec = (IndividualRecord)i2.next();
            writer.print("<TR VALIGN=TOP>");
            writer.print("<TD ALIGN=RIGHT>");
            writer.print(translate("Name"));
            writer.print(translate(": "));

            writer.print("<TD>");
            writeLink(record, crec);
            printName(crec.getPrimaryName());
            writeAnchorEnd();
            if (hasChildren(crec)) {
                writer.print("<TT>+</TT>");
            }
            // Three empty cells pad the name row to the table's five columns. The child's anchors
            // then follow in the last cell.
            writer.println("<TD><TD><TD>");

            printNoteLinks(record, crec.getNotes());
            printSourceLinks(record, crec.getSourceCitations());
            printObjectLinks(crec.getMultimediaLinks());

            writer.print("<TR VALIGN=TOP>");
            printBirth(crec);
            // For each of the child's spouse families, every event tagged exactly MARR gives a
            // married row with date, place and footnote anchors. matches is a whole-string regular
            // expression match, so a longer tag does not count.
            java.util.Iterator i3 = crec.getSpouseFamilies();
            boolean oneMarr = false;
            while (i3.hasNext()) {
                FamilyRecord frec = (FamilyRecord)i3.next();
                java.util.Iterator i4 = frec.getEvents();
                while (i4.hasNext()) {
                    FamilyEvent irec = (FamilyEvent)i4.next();
                    if (irec.getTag().matches("MARR")) {
                        writer.print("<TR VALIGN=TOP>");
                        writer.print("<TD ALIGN=RIGHT>");
                        writer.print(translate("Married"));
                        writer.print(translate(": "));
                        writer.print("<TD>");
                        DateValue date = irec.getDate();
                        if (date != null) {
                            writer.print(escapeHtml(date.format(locale)));
                        }
                        writer.print("<TD ALIGN=RIGHT>");
                        writer.print(translate("at"));
                        writer.print(translate(": "));

                        writer.print("<TD>");
                        Place place = irec.getPlace();
                        if (place != null) {
                            printPlace(place);
                        }
                        writer.print("<TD>");
                        printNoteLinks(record, irec.getNotes());
                        printSourceLinks(record, irec.getSources());
                        printObjectLinks(irec.getObjects());
                        writer.println();
                        oneMarr = true;
                    }
                }
                // A placeholder married row with empty date and place cells, written for a spouse
                // family while no MARR row has yet been written for this child.
                if (!oneMarr) {
                    writer.print("<TR VALIGN=TOP>");
                    writer.print("<TD ALIGN=RIGHT>");
                    writer.print(translate("Married"));
                    writer.print(translate(": "));
                    writer.print("<TD>");
                    writer.print("<TD ALIGN=RIGHT>");
                    writer.print(translate("at"));
                    writer.print(translate(": "));
                    writer.println("<TD>");
                }
            }
            // Death and the marriages summary follow, so each child block reads born, married,
            // died, marriages.
            printDeath(crec);
            printMarriages(crec);

            printRule(1);
        }

        writer.println("</TABLE>");

        // The footnotes include the anchors queued for the children's rows, since they went into
        // the same page lists.
        printFootnotes(record);

    }


    /**
     * Prints a NoteRecord record.
     */
    protected void printNoteRecord(NoteRecord record) {

        // The heading is the bracketed identifier inside its own anchor.
        writer.print("<H2>");
        writeAnchor(record.getIdentifier());
        writer.print("["+escapeHtml(record.getIdentifier())+"]");
        writeAnchorEnd();
        writer.println("</H2>");

        java.util.Iterator refs = record.getUserReferences();
        TagValue rin = record.getRecordId();
        // The RIN and user references are listed only when at least one is present.
        if (refs.hasNext() || rin != null) {
            writer.println("<UL>");
            if (rin != null) {
                writer.print("<LI><EM>");
                writer.print(translate(rin.getTag()));
                writer.print("</EM>"+translate(": "));
                writer.println(escapeHtml(rin.getText()));
            }
            printReferenceNumbers(refs);
            writer.println("</UL>");
        }

        if (record.getNoteText() != null) {
            printText(record.getNoteText());
        }
        // Citations on the note record are queued without inline anchors, so they appear only as S
        // footnotes, numbered after any already queued.
        for (java.util.Iterator i = record.getSourceCitations(); i.hasNext(); ) sources.add(i.next());
        printFootnotes(record);
    }

    /**
     * Lists the objects, sources and notes linked above; printing them
     * links more, so repeat until every linked entry is printed.
     */
    private void printFootnotes(Object record) {
        // o, s and n count how much of each list is already printed. Each pass prints only the new
        // tail of each list. Printing a source can queue notes and objects, and printing a note
        // can queue sources, so the loop repeats until a pass adds nothing. Example: two
        // citations, the first with one note. Pass one prints S1 and S2, which queues N1, then
        // prints N1. All three counts now equal the list sizes, so the loop ends.
        int o = 0, s = 0, n = 0;
        while (o < objects.size() || s < sources.size() || n < notes.size()) {
            // listIterator(o) starts at the first unprinted entry, and printObjects numbers from
            // its nextIndex, so the entry at index 2 prints as O3, matching its anchor. None of
            // the three printers appends to the list it is walking; the LinkedList iterator would
            // throw if one did.
            printObjects(record, objects.listIterator(o));
            o = objects.size();
            printSources(record, sources.listIterator(s));
            s = sources.size();
            printNotes(record, notes.listIterator(n));
            n = notes.size();
        }
    }

    /**
     * Prints a SourceRecord record.
     */
    protected void printSourceRecord(Source record) {

        // The heading has the same shape as a note record's: the bracketed identifier inside its
        // anchor.
        writer.print("<H2>");
        writeAnchor(record.getIdentifier());
        writer.print("["+escapeHtml(record.getIdentifier())+"]");
        writeAnchorEnd();
        writer.println("</H2>");

        TextValue author = record.getAuthor();
        TextValue title = record.getTitle();
        TagValue abbreviation = record.getAbbreviation();
        TextValue publisher = record.getPublisher();
        java.util.Iterator refs = record.iterateReferenceNumbers();
        TagValue rin = record.getRecordNumber();
        // The UL opens only if at least one of author, title, abbreviation, publisher, RIN or a
        // reference is present.
        if (refs.hasNext() || rin != null
                || author != null || title != null || publisher != null
                || abbreviation != null) {
            writer.println("<UL>");
            if (author != null) {
                writer.print("<LI><EM>");
                writer.print(translate(author.getTag()));
                writer.print("</EM>"+translate(": "));
                // Author, title and publisher show only their first line, converted with
                // String.valueOf.
                writer.println(escapeHtml(String.valueOf(author.getFirstLine())));
            }
            if (title != null) {
                writer.print("<LI><EM>");
                writer.print(translate(title.getTag()));
                writer.print("</EM>"+translate(": "));
                writer.println(escapeHtml(String.valueOf(title.getFirstLine())));
            }
            if (abbreviation != null) {
                writer.print("<LI><EM>");
                writer.print(translate(abbreviation.getTag()));
                writer.print("</EM>"+translate(": "));
                writer.println(escapeHtml(abbreviation.getText()));
            }
            if (publisher != null) {
                writer.print("<LI><EM>");
                writer.print(translate(publisher.getTag()));
                writer.print("</EM>"+translate(": "));
                writer.println(escapeHtml(String.valueOf(publisher.getFirstLine())));
            }
            if (rin != null) {
                writer.print("<LI><EM>");
                writer.print(translate(rin.getTag()));
                writer.print("</EM>"+translate(": "));
                writer.print(escapeHtml(rin.getText()));
            }
            printReferenceNumbers(refs);
            writer.println("</UL>");
        }

        if (record.getSourceText() != null) {
            printText(record.getSourceText());
        }

        // Media and notes attached to the source record are queued without inline anchors, so they
        // appear only as O and N footnotes.
        for (java.util.Iterator i = record.iterateMediaObjects(); i.hasNext(); ) objects.add(i.next());
        for (java.util.Iterator i = record.iterateNotes(); i.hasNext(); ) notes.add(i.next());
        printFootnotes(record);
    }

    /**
     * Writes birth and death dates joined by " - ", with four underscores for any unknown side.
     * For example, a BIRT event with a date and no DEAT event gives the formatted date followed by
     * " - ____".
     */
    protected final void printLifeSpan(IndividualRecord ind) {
        IndividualEvent birth = ind.getEvent("BIRT");
        IndividualEvent death = ind.getEvent("DEAT");

        if (birth == null && death == null) {
            writer.print("____");
            writer.print(" - ");
            writer.print("____");
        } else {
            if (birth != null) {
                DateValue date = birth.getDate();
                if (date != null) {
                    writer.print(escapeHtml(date.format(locale)));
                } else {
                    writer.print("____");
                }
            } else {
                writer.print("____");
            }
            writer.print(" - ");

            if (death != null) {
                DateValue date = death.getDate();
                if (date != null) {
                    writer.print(escapeHtml(date.format(locale)));
                    // Returning here skips the trailing placeholder, which otherwise covers both a
                    // missing death event and a death without a date.
                    return;
                }
            }
            writer.print("____");
        }
    }

    /**
     * Convenience method for printing the parent table of a
     * particular individual.
     */
    protected final void printParentsTable(IndividualRecord ind) {
        // For a present individual: born and died rows, father and mother rows linking to their
        // pages, then the marriages row.
        if (ind != null) {
            printBirth(ind);
            printDeath(ind);

            writer.print("<TR VALIGN=TOP>");
            writer.print("<TD ALIGN=RIGHT>");
            writer.print(translate("Father"));
            writer.print(translate(": "));

            writer.print("<TD>");
            IndividualRecord father = ind.getFather();
            if (father != null) {
                writeLink(ind, father);
                printName(father.getPrimaryName());
                writeAnchorEnd();
            }
            writer.println();
            writer.print("<TR VALIGN=TOP>");
            writer.print("<TD ALIGN=RIGHT>");
            writer.print(translate("Mother"));
            writer.print(translate(": "));
            writer.print("<TD>");
            IndividualRecord mother = ind.getMother();
            if (mother != null) {
                writeLink(ind, mother);
                printName(mother.getPrimaryName());
                writeAnchorEnd();
            }
            writer.println();

            printMarriages(ind);
        } else {
            // For a missing spouse, the same born, died, father and mother rows with empty cells,
            // so both spouse blocks keep one shape. No marriages row is written.
            writer.print("<TR VALIGN=TOP>");
            writer.print("<TD ALIGN=RIGHT WIDTH=\"10%\">");
            writer.print(translate("Born"));
            writer.print(translate(": "));
            writer.print("<TD WIDTH=\"30%\">");
            writer.print("<TD ALIGN=RIGHT WIDTH=\"10%\">");
            writer.print(translate("at"));
            writer.print(translate(": "));

            writer.print("<TD WIDTH=\"40%\">");
            writer.print("<TD ALIGN=RIGHT>");
            writer.println("<TD>");
            writer.print("<TR VALIGN=TOP>");
            writer.print("<TD ALIGN=RIGHT>");
            writer.print(translate("Died"));
            writer.print(translate(": "));
            writer.print("<TD>");
            writer.print("<TD ALIGN=RIGHT>");
            writer.print(translate("at"));
            writer.print(translate(": "));
            writer.println("<TD>");
            writer.print("<TR VALIGN=TOP><TD ALIGN=RIGHT>");
            writer.print(translate("Father"));
            writer.print(translate(": "));
            writer.println("<TD>");
            writer.print("<TR VALIGN=TOP><TD ALIGN=RIGHT>");
            writer.print(translate("Mother"));
            writer.print(translate(": "));
            writer.println("<TD>");

        }
    }

    /**
     * A null name prints nothing, which leaves an empty link text where a linked individual has no
     * primary name.
     */
    protected final void printName(PersonalName name) {
        if (name != null) {
            writer.print(escapeHtml(name.getFullName()));
        }
    }

    /**
     * Opens a row whose single cell spans all five columns of the family table.
     */
    protected final void startTableRow() {
        writer.print("<TR><TD COLSPAN=5>");
    }

    /**
     * A full-width horizontal rule. size is the HR thickness: 3 around spouse blocks and 1 between
     * children.
     */
    protected final void printRule(int size) {
        startTableRow();
        writer.println("<HR NOSHADE SIZE="+size+">");
    }

    /**
     * Does nothing here. printIndividual calls it only when INCLUDE_IMAGES is true, and a subclass
     * writes the image markup.
     */
    protected void printImageLink(IndividualRecord subject) {
        // the implementation is up to the user...
    }

    protected void printNotes(Object subject, java.util.Iterator i) {
        // An empty iterator writes nothing, not even an empty DL.
        if (i.hasNext()) {
            writer.println("<DL>");
            // Numbering continues from the iterator's position. From printFootnotes with n = 2 the
            // first note printed is N3, while a plain Iterator starts at N1.
            int k = i instanceof java.util.ListIterator ? ((java.util.ListIterator)i).nextIndex() + 1 : 1;
            while (i.hasNext()) {
                NoteLink rec = (NoteLink)i.next();

                // This anchor name is the target of the #N links written by printNoteLinks.
                String anchor = "N"+Integer.toString(k);
                writer.print("<DT><B>");
                writeAnchor(anchor);
                writer.print("["+translate("Note")+" "+anchor+"]");
                writeAnchorEnd();
                writer.println("</B></DT>");

                writer.println("<DD>");
                // The note's own citations are queued with anchors, and printFootnotes prints them
                // in a later pass.
                printSourceLinks(subject, rec.getSourceCitations());
                String id = rec.getNoteId();
                // A note that refers to a note record links to that record's page by its id.
                // Inline text, if any, is printed as well.
                if (id != null) {
                    writeLink(subject, rec.getNoteRecord());
                    writer.print("["+escapeHtml(id)+"]");
                    writeAnchorEnd();
                    writer.println();
                }
                if (rec.getInlineText() != null) {
                    printText(rec.getInlineText());
                }
                writer.println("</DD>");
                k++;
            }
            writer.println("</DL>");
        }
    }
    protected void printSources(Object subject, java.util.Iterator i) {
        if (i.hasNext()) {
            writer.println("<DL>");
            // Same numbering as printNotes: the S number continues from the iterator's index.
            int k = i instanceof java.util.ListIterator ? ((java.util.ListIterator)i).nextIndex() + 1 : 1;
            while (i.hasNext()) {
                SourceCitation rec = (SourceCitation)i.next();
                String anchor = "S"+Integer.toString(k);
                writer.print("<DT><B>");
                writeAnchor(anchor);
                writer.print("["+translate("Source")+" "+anchor+"]");
                writeAnchorEnd();
                writer.println("</B></DT>");

                writer.println("<DD>");
                TextValue data = rec.getData();
                String sourceId = rec.getSourceId();
                // A citation of a source record links to it by identifier. The page number follows
                // as " p. " plus its text, then the citation's data text.
                if (sourceId != null) {
                    writeLink(subject, rec.getSource());
                    writer.print("["+escapeHtml(sourceId)+"]");
                    writeAnchorEnd();
                    writer.println();
                }
                TagValue page = rec.getPage();
                if (page != null) {
                    writer.print(" p. "+escapeHtml(page.getText()));
                }
                if (data != null) {
                    printText(data);
                }
                rec.getQuality();
                rec.getDate();
                rec.getEvent();
                rec.getRole();
                // Each extra text value is printed as its own block through printText.
                java.util.Iterator ii = rec.iterateTexts();
                while (ii.hasNext()) {
                    printText((TextValue)ii.next());
                }
                // Notes and objects on the citation are queued, so printFootnotes prints them in a
                // later pass.
                printNoteLinks(subject, rec.iterateNotes());
                printObjectLinks(rec.iterateMediaObjects());
                writer.println("</DD>");
                k++;
            }
            writer.println("</DL>");
        }
    }
    protected void printObjects(Object subject, java.util.Iterator i) {
        if (i.hasNext()) {
            writer.println("<DL>");
            // Same numbering as printNotes: the O number continues from the iterator's index.
            int k = i instanceof java.util.ListIterator ? ((java.util.ListIterator)i).nextIndex() + 1 : 1;
            while (i.hasNext()) {
                MultimediaLink rec = (MultimediaLink)i.next();
                String anchor = "O"+Integer.toString(k);
                writer.print("<DT><B>");
                writeAnchor(anchor);
                writer.print("["+translate("Object")+" "+anchor+"]");
                writeAnchorEnd();
                writer.println("</B></DT>");

                writer.println("<DD>");
                MultimediaRecord mrec = rec.getMultimedia();
                // Without a multimedia record the link is inline. The TITL text, or the translated
                // tag when there is none, becomes the label, and the file text becomes the href.
                if (mrec == null) {
                    String title = null;
                    String file = null;
                    if (rec.getTitle() != null) {
                        title = escapeHtml(rec.getTitle().getText());
                    } else {
                        title = translate(rec.getTag());
                    }
                    if (rec.getFile() != null) {
                        file = rec.getFile().getText();
                    }
                    if (file != null) {
                        // The file name goes into a quoted attribute, so escapeAttribute encodes
                        // quotes and angle brackets; for example a"b becomes a&quot;b.
                        writer.print("[<A HREF=\""+escapeAttribute(file)+"\">");
                        writer.print(title);
                        writer.println("</A>]");
                    } else {
                        writer.println("["+title+"]");
                    }
                    // An inline link's notes are queued here and printed as N footnotes in a later
                    // pass.
                    printNoteLinks(subject, rec.getNotes());
                } else {
                    // A linked multimedia record is shown as its bracketed identifier, linking to
                    // its page.
                    writeLink(subject, mrec);
                    writer.print("["+escapeHtml(mrec.getIdentifier())+"]");
                    writeAnchorEnd();
                    writer.println();
                }
                writer.println("</DD>");
                k++;
            }
            writer.println("</DL>");
        }
    }

    /** 
     * Prints the title block, for inclusion in <head></head>.
     */
    @Override
    protected void writeTitle(Object subject) {
        // Used only for families. Each label is the spouse's identifier, replaced by the full name
        // when a primary name exists.
        String husbandLabel = null;
        String wifeLabel = null;

        // A non-empty list takes the title of its first element through recursion. An empty list
        // falls through and prints an empty TITLE element.
        if (subject instanceof List && ((List)subject).size() > 0) {
            writeTitle(((List)subject).get(0));
            return;
        } else {
            writer.print("<TITLE>");

            if (subject instanceof HeaderRecord) {
                TagValue t = ((HeaderRecord)subject).getFileName();
                if (t != null) {
                    writer.print(escapeHtml(t.getText()));
                }
            } else
            if (subject instanceof IndividualRecord) {
                IndividualRecord rec = (IndividualRecord)subject;
                String id = rec.getIdentifier();
                PersonalName name = rec.getPrimaryName();

                if (name == null) {
                    writer.print(escapeHtml(id));
                } else {
                    // Individual titles read as the identifier, the translated separator, then the
                    // full name. Without a primary name only the identifier is used.
                    writer.print(escapeHtml(id) + translate(": ") + escapeHtml(name.getFullName()));
                }
            } else
            if (subject instanceof FamilyRecord) {
                FamilyRecord rec = (FamilyRecord)subject;
                IndividualRecord husband = rec.getHusband();
                if (husband != null) {
                    husbandLabel = husband.getIdentifier();
                    PersonalName husbandName = husband.getPrimaryName();
                    if (husbandName != null) {
                        husbandLabel = husbandName.getFullName();
                    }
                }
                IndividualRecord wife = rec.getWife();
                if (wife != null) {
                    wifeLabel = wife.getIdentifier();
                    PersonalName wifeName = wife.getPrimaryName();
                    if (wifeName != null) {
                        wifeLabel = wifeName.getFullName();
                    }
                }
                // Four cases, decided by which spouses exist. For example, family F3 whose husband
                // I7 has no primary name and which has no wife gives "F3: I7 / (unknown)".
                if (husbandLabel == null && wifeLabel == null) {
                    writer.print(escapeHtml(rec.getIdentifier())+translate(": ")
                        + translate("(unknown)")+" / "+translate("(unknown)"));
                } else
                if (husband == null) {
                    writer.print(escapeHtml(rec.getIdentifier())+translate(": ")
                        + translate("(unknown)")+" / "+escapeHtml(wifeLabel));
                } else
                if (wife == null) {
                    writer.print(escapeHtml(rec.getIdentifier())+translate(": ")+escapeHtml(husbandLabel)+" / "
                        + translate("(unknown)"));
                } else {

                    writer.print(escapeHtml(rec.getIdentifier()) + translate(": ") +escapeHtml(husbandLabel)+" / "+escapeHtml(wifeLabel));
                }
            } else
            if (subject instanceof Source) {
                Source rec = (Source)subject;
                String id = rec.getIdentifier();

                // Source and note pages get the identifier and a translated type word. Any other
                // record gets its identifier alone.
                writer.print(escapeHtml(id) + translate(": ") + translate("Source"));
            } else
            if (subject instanceof NoteRecord) {
                NoteRecord rec = (NoteRecord)subject;
                String id = rec.getIdentifier();

                writer.print(escapeHtml(id) + translate(": ") + translate("Note"));
            } else
            if (subject instanceof BaseRecord) {
                BaseRecord rec = (BaseRecord)subject;
                String id = rec.getIdentifier();

                writer.print(escapeHtml(id));
            }

            writer.println("</TITLE>");
        }
    }

    /**
     * Prints the opening BODY tag with the configured colors and
     * background image.
     */
    @Override
    protected final void writeBody(Object subject) {
        // Each of the five settings adds its attribute only when set. Color values are written as
        // stored, and the background image goes through resolveLink with this page's subject.
        writer.print("<BODY");
        if (settings.getValue("BACKGROUND_COLOR") != null) {
            writer.print(" BGCOLOR=\""+settings.getValue("BACKGROUND_COLOR")+"\"");
        }
        if (settings.getValue("BACKGROUND_IMAGE") != null) {
            writer.print(" BACKGROUND=\""+resolveLink(subject, (String)settings.getValue("BACKGROUND_IMAGE"))+"\"");
        }
        if (settings.getValue("TEXT_COLOR") != null) {
            writer.print(" TEXT=\""+settings.getValue("TEXT_COLOR")+"\"");
        }
        if (settings.getValue("LINK_COLOR") != null) {
            writer.print(" LINK=\""+settings.getValue("LINK_COLOR")+"\"");
        }
        if (settings.getValue("VISITED_COLOR") != null) {
            writer.print(" VLINK=\""+settings.getValue("VISITED_COLOR")+"\"");
        }
        writer.println(">");
    }

    /**
     * Prints the type, date, place and address of an event, with
     * links to its notes, sources and objects.
     */
    private void printDetails(Object subject, EventDetail record) {
        // Writes one line: the type and separator if present, then date and place joined by a
        // comma when both exist, or whichever exists alone. For example, a date with the place
        // parts Town and County gives "formatted date, Town, County". An address block and
        // footnote anchors follow.
        TagValue type = record.getType();
        if (type != null) {
            writer.print(escapeHtml(type.getText())+translate(": "));
        }
        DateValue date = record.getDate();
        Place place = record.getPlace();
        if (date != null && place != null) {
            writer.print(escapeHtml(date.format(locale))+", ");
            printPlace(place);
            writer.println("");
        } else
        if (date != null) {
            writer.println(escapeHtml(date.format(locale)));
        } else
        if (place != null) {
            printPlace(place);
        } else {
            // Neither date nor place: only a line break, so the address and anchors still start on
            // a new line.
            writer.println("");
        }

        Address addr = record.getAddress();
        if (addr != null) {
            printAddress(addr);
        }
        printNoteLinks(subject, record.getNotes());
        printSourceLinks(subject, record.getSources());
        printObjectLinks(record.getObjects());
    }

    /**
     * Prints place information of an event.
     */
    private void printPlace(Place place) {
        // Empty parts are skipped, and commas go only between parts that are written. For example,
        // the parts "", "Town", "", "Country" print as "Town, Country". Each part is escaped.
        String[] parts = place.getPlaceParts().getParts();
        boolean first = true;
        for (int i=0; i<parts.length; i++) {
            String part = parts[i];
            if (!part.equals("")) {
                if (first) first = false;
                else writer.print(", ");
                writer.print(escapeHtml(part));
            }
        }
    }

    /**
     * Prints address information of an event.
     */
    private void printAddress(Address address) {
        // Full address text, if present:
        TextValue details = address.getDetails();
        if (details != null) {
            // The full address text always prints preformatted, whatever PREFORMATTED_TEXT says,
            // so its line breaks are kept.
            printTextBlock(details, true);
        } else {
            // Otherwise the separate address parts:
            writer.println("<P>");
            TagValue tag = null;
            // Lines one and two each end with a BR. City, state, country and postal code share one
            // line, separated by spaces.
            tag = address.getLine1();
            if (tag != null) {
                writer.println(escapeHtml(tag.getText())+"<BR>");
            }
            tag = address.getLine2();
            if (tag != null) {
                writer.println(escapeHtml(tag.getText())+"<BR>");
            }
            tag = address.getCity();
            if (tag != null) {
                writer.print(escapeHtml(tag.getText())+" ");
            }
            tag = address.getState();
            if (tag != null) {
                writer.print(escapeHtml(tag.getText())+" ");
            }
            tag = address.getCountry();
            if (tag != null) {
                writer.print(escapeHtml(tag.getText())+" ");
            }
            tag = address.getPostalCode();
            if (tag != null) {
                writer.print(escapeHtml(tag.getText()));
            }
            writer.println("");
            // Add some extra space:
            writer.println("<P>");
        }
    }

    /**
     * Prints a list of user reference numbers.
     */
    private void printReferenceNumbers(java.util.Iterator it) {
        // Writes only LI items; the caller opens and closes the UL. Each item reads tag, type in
        // parentheses when present, the separator, then the value.
        while (it.hasNext()) {
            ReferenceNumber rec = (ReferenceNumber)it.next();
            writer.print("<LI><EM>");

            writer.print(translate(rec.getTag()));
            TagValue type = rec.getType();
            if (type != null) {
                writer.print(" ("+escapeHtml(type.getText())+")");
            } else {
                writer.print("");
            }
            writer.print("</EM>");

            writer.print(translate(": "));
            writer.println(escapeHtml(String.valueOf(rec.getText())));
        }
    }

    /**
     * Prints hyperlinks to any associated multimedia records.
     */
    private void printObjectLinks(java.util.Iterator it) {
        while (it.hasNext()) {
            MultimediaLink rec = (MultimediaLink)it.next();
            // The link is queued before its number is taken, so the number equals the new list
            // size: the first object on a page becomes O1. printObjects later derives the same
            // number from the list index, which ties each anchor to its footnote.
            objects.add(rec);
            String anchor = "O"+objects.size();
            writer.print("<A HREF=\"#"+anchor+"\">");
            writer.print("["+anchor+"]");
            writeAnchorEnd();
            writer.println();
        }
    }

    /**
     * Prints hyperlinks to any associated notes or note records.
     */
    protected void printNoteLinks(Object subject, java.util.Iterator it) {
        while (it.hasNext()) {
            NoteLink rec = (NoteLink)it.next();
            // Same queue-then-number rule as for objects, so the third note linked on a page is
            // N3.
            notes.add(rec);
            String anchor = "N"+notes.size();
            writer.print("<A HREF=\"#"+anchor+"\">");
            writer.print("["+anchor+"]");
            writeAnchorEnd();
            writer.println();
        }
    }

    /**
     * Prints hyperlinks to any associated sources or sources records.
     */
    protected void printSourceLinks(Object subject, java.util.Iterator it) {
        while (it.hasNext()) {
            SourceCitation rec = (SourceCitation)it.next();
            // Same queue-then-number rule, so the first citation linked on a page is S1.
            sources.add(rec);
            String anchor = "S"+sources.size();
            writer.print("<A HREF=\"#"+anchor+"\">");
            writer.print("["+anchor+"]");
            writeAnchorEnd();
            writer.println();
        }
    }

    /**
     * Prints text (notes, sources, etc.)
     */
    private void printText(TextValue text) {
        // The PREFORMATTED_TEXT setting, false by default, picks the block mode. The cast requires
        // the setting to hold a Boolean.
        printTextBlock(text, ((Boolean)settings.getValue("PREFORMATTED_TEXT")).booleanValue());
    }

    /**
     * Prints text (notes, sources, etc.)
     */
    private void printTextBlock(TextValue text, boolean preformatted) {
        // Opens PRE or P once, prints each line, then closes with the matching tag.
        if (preformatted) {
            writer.println("<PRE>");
        } else {
            writer.println("<P>");
        }
        java.util.Iterator i = text.getLines().listIterator();
        while (i.hasNext()) {
            String line = (String)i.next();
            // Paragraph mode trims each line and writes it as it stands. A blank line closes and
            // reopens the paragraph; for example the lines "a", "", "b" give a, </P><P>, b.
            if (preformatted == false) {
                line = line.trim();
                if (line.equals("")) {
                    writer.println("</P>");
                    writer.println("<P>");
                } else {
                    writer.println(line);
                }
            } else
            // Assume the line is preformatted
            if (preformatted) {
                // Preformatted lines keep their spacing and are escaped, so angle brackets show as
                // text.
                writer.println(escapeHtml(line));
            } else {
                writer.println(line);
            }
        }
        if (preformatted) {
            writer.println("</PRE>");
        } else {
            writer.println("</P>");
        }

    }

    /**
     * Encodes a value for use inside a quoted HTML attribute.
     */
    private static String escapeAttribute(String value) {
        // Replaces the five characters that matter in quoted attributes with entities and copies
        // all others. The builder starts at the input length and grows as entities make the text
        // longer; an empty string returns an empty string.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    static {
        // Runs once when the class loads and declares the display options in the shared option
        // store. The options given defaults are the three false booleans and the image strings.
        com.allavo.util.OptionStore options = com.allavo.util.Preferences.getOptions();
        options.declare("BACKGROUND_COLOR", com.allavo.util.OptionStore.STRING,
            "Page background color, specified in HTML #rrggbb format.");
        options.declare("BACKGROUND_IMAGE", com.allavo.util.OptionStore.STRING,
            "URL of image file to use as page background image.");
        options.declare("TEXT_COLOR", com.allavo.util.OptionStore.STRING,
            "Text color, specified in HTML #rrggbb format.");
        options.declare("LINK_COLOR", com.allavo.util.OptionStore.STRING,
            "Hyperlink color, specified in HTML #rrggbb format.");
        options.declare("VISITED_COLOR", com.allavo.util.OptionStore.STRING,
            "Visited hyperlink color, specified in HTML #rrggbb format.");

        // Read in printIndividual. When true, individual ordinances and family sealings are left
        // out of the lists.
        options.declareWithDefault("NO_LDS_ORDINANCES", "If true, ignore LDS ordinances when producing HTML output.", new Boolean(false));

        // Read by printText to choose between PRE blocks and paragraphs.
        options.declareWithDefault("PREFORMATTED_TEXT", "If true, text appearing in notes and sources is assumed to be preformatted, it is emitted between HTML <PRE></PRE>, and occurrences of < and > in the text are escaped to &lt; and &gt; respectively, to prevent their interpretation as HTML tags.  If false, the text is emitted between HTML <P></P> and no escaping is performed, but each blank line in the text is transformed into HTML </P><P>.", new Boolean(false));

        options.declareWithDefault("INCLUDE_IMAGES",
            "If true, include HTML code in each individual page that links to an user-supplied image.", new Boolean(false));

        options.declareWithDefault("IMAGE_EXT",
          "Extension (e.g. '.jpg', '.png') to be appended to the GEDCOM ID of an individual to form the name of the associated image file.", ".jpg");
        options.declareWithDefault("IMAGE_URL", "Base URL where individual image files can be found.", "images");
        options.declareWithDefault("IMAGE_CLASS", "Class name used in style sheet to specify attributes for included image links.", "image_of_individual");
        options.declare("IMAGE_ALT", com.allavo.util.OptionStore.STRING, "Alternative text for browser to use in case included image cannot be found, or null for no alternative text.");
        options.declareWithDefault("IMAGE_STYLE", "Default style attributes to be used for included images.", "float: right;");

        try {
            // Class.forName loads and initializes the pedigree report class at this point. A
            // missing class is ignored.
            Class.forName("com.allavo.html.PedigreeReport");
        } catch (ClassNotFoundException cnfe) {
            // ignore
        }
    }

    @Override
    public final void setWriter(java.io.PrintWriter writer) {
        // Forwards the stream to the pedigree report as well, so the chart printed from
        // printIndividual goes into the same output.
        super.setWriter(writer);
        pedigreeReport.setWriter(writer);
    }

    @Override
    public final void setLocale(java.util.Locale locale) {
        // Keeps the report's locale the same as this writer's.
        super.setLocale(locale);
        pedigreeReport.setLocale(locale);
    }

    @Override
    public final void setLinkResolver(LinkResolver linkResolver) {
        // The report resolves links through the same resolver as this writer's pages.
        super.setLinkResolver(linkResolver);
        pedigreeReport.setLinkResolver(linkResolver);
    }

    /**
     * Registers the translations of the labels used on the pages.
     */
    @Override
    protected void init() {
        // Registers labels for each language code. Each key must equal the English literal passed
        // to translate in the printing code, such as CHILDREN in printFamily or ": " as the
        // separator.
        super.init();

	java.util.Locale l;

	l = new java.util.Locale("en");

	l = new java.util.Locale("fr");
	// For French the separator key ": " maps to " : ", with a space before the colon. Italian does
	// the same below.
	translations.store(": ", l, " : ");
	translations.store("(unknown)", l, "(inconnu)");
	translations.store("Source", l, "Source");
	translations.store("Note", l, "Note");
	translations.store("Name", l, "Nom");
	translations.store("Object", l, "Objet");
	translations.store("Father", l, "Père");
	translations.store("Mother", l, "Mère");
	translations.store("Family", l, "Famille");
	translations.store("Born", l, "Naissance");
	translations.store("at", l, "à");
	translations.store("Died", l, "Décès");
	translations.store("Marriages", l, "Conjoint(e)");
	translations.store("husband", l, "époux");
	translations.store("wife", l, "épouse");
	translations.store("Spouse", l, "Conjoint(e)");
	translations.store("Wife", l, "Épouse");
	translations.store("Husband", l, "Époux");
	translations.store("Married", l, "Mariés");
	translations.store("Anonymous GEDCOM File", l, "GEDCOM ???");
        translations.store("CHILDREN", l, "ENFANTS");
	translations.store("individuals", l, "personnes");
	translations.store("families", l, "familles");
	translations.store("surnames", l, "noms de famille");

	l = new java.util.Locale("nl");
	// Dutch and the other languages after it keep ": " unchanged.
	translations.store(": ", l, ": ");
	translations.store("(unknown)", l, "(???)");
	translations.store("Source", l, "Bron");
	translations.store("Note", l, "Aantekening");
	translations.store("Name", l, "Naam");
	translations.store("Object", l, "Object");
	translations.store("Father", l, "Vader");
	translations.store("Mother", l, "Moeder");
	translations.store("Family", l, "Gezin");
	translations.store("Born", l, "Geboorte");
	translations.store("at", l, "Plaats");
	translations.store("Died", l, "Overlijden");
	translations.store("Marriages", l, "Echtgenoot");
	translations.store("husband", l, "echtgenoot");
	translations.store("wife", l, "echtgenote");
	translations.store("Spouse", l, "Echtgenoot");
	translations.store("Wife", l, "Echtgenote");
	translations.store("Husband", l, "Echtgenoot");
	translations.store("Married", l, "Huwelijk");
	translations.store("Anonymous GEDCOM File", l, "GEDCOM ???");
        translations.store("CHILDREN", l, "KINDEREN");
	translations.store("individuals", l, "personen");
	translations.store("families", l, "gezinnen");
	translations.store("surnames", l, "achternamen");

	l = new java.util.Locale("de");
	translations.store(": ", l, ": ");
	translations.store("(unknown)", l, "(???)");
	translations.store("Source", l, "Quelle");
	translations.store("Note", l, "Anmerkung");
	translations.store("Name", l, "Name");
	translations.store("Object", l, "Objekt");
	translations.store("Father", l, "Vater");
	translations.store("Mother", l, "Mutter");
	translations.store("Family", l, "Familie");
	translations.store("Born", l, "Geburt");
	translations.store("at", l, "in");
	translations.store("Died", l, "Tod");
	translations.store("Marriages", l, "Ehegatte");
	translations.store("husband", l, "Ehemann");
	translations.store("wife", l, "Ehefrau");
	translations.store("Spouse", l, "Ehegatte");
	translations.store("Wife", l, "Ehefrau");
	translations.store("Husband", l, "Ehemann");
	translations.store("Married", l, "Geheiratet");
	translations.store("Anonymous GEDCOM File", l, "GEDCOM ???");
        translations.store("CHILDREN", l, "KINDER");
	translations.store("individuals", l, "Personen");
	translations.store("families", l, "Familien");
	translations.store("surnames", l, "Familiennamen");

	l = new java.util.Locale("no");
	translations.store(": ", l, ": ");
	translations.store("(unknown)", l, "(???)");
	translations.store("Source", l, "Kilde");
	translations.store("Note", l, "Notat");
	translations.store("Name", l, "Navn");
	translations.store("Object", l, "Objekt");
	translations.store("Father", l, "Far");
	translations.store("Mother", l, "Mor");
	translations.store("Family", l, "Familie");
	translations.store("Born", l, "Født");
	translations.store("at", l, "Plass");
	translations.store("Died", l, "Død");
	translations.store("Marriages", l, "Ektefelle");
	translations.store("husband", l, "Ektemann");
	translations.store("wife", l, "Hustru");
	translations.store("Spouse", l, "Ektefelle");
	translations.store("Wife", l, "Hustru");
	translations.store("Husband", l, "Ektemann");
	translations.store("Married", l, "Gift");
	translations.store("Anonymous GEDCOM File", l, "GEDCOM ???");
        translations.store("CHILDREN", l, "BARN");
	translations.store("individuals", l, "personer");
	translations.store("families", l, "familier");
	translations.store("surnames", l, "etternavn");

	l = new java.util.Locale("it");
	translations.store(": ", l, " : ");
	translations.store("(unknown)", l, "(???)");
	translations.store("Source", l, "Sorgente");
	translations.store("Note", l, "Nota");
	translations.store("Name", l, "Nome");
	translations.store("Object", l, "Oggetto");
	translations.store("Father", l, "Padre");
	translations.store("Mother", l, "Madre");
	translations.store("Family", l, "Famiglia");
	translations.store("Born", l, "Nascita");
	translations.store("at", l, "a");
	translations.store("Died", l, "Morte");
	translations.store("Marriages", l, "Coniuge");
	translations.store("husband", l, "sposo");
	translations.store("wife", l, "sposa");
	translations.store("Spouse", l, "Coniuge");
	translations.store("Wife", l, "Sposa");
	translations.store("Husband", l, "Sposo");
	translations.store("Married", l, "Sposato");
	translations.store("Anonymous GEDCOM File", l, "GEDCOM ???");
        translations.store("CHILDREN", l, "FIGLI");
	translations.store("individuals", l, "individui");
	translations.store("families", l, "famiglie");
	translations.store("surnames", l, "cognomi");

	l = new java.util.Locale("sv");
	translations.store(": ", l, ": ");
	translations.store("(unknown)", l, "(???)");
	translations.store("Source", l, "Källa");
	translations.store("Note", l, "Anteckning");
	translations.store("Name", l, "Namn");
	translations.store("Object", l, "Objekt");
	translations.store("Father", l, "Far");
	translations.store("Mother", l, "Mor");
	translations.store("Family", l, "Familj");
	translations.store("Born", l, "Född");
	translations.store("at", l, "Plats");
	translations.store("Died", l, "Död");
	translations.store("Marriages", l, "Make");
	translations.store("husband", l, "Make");
	translations.store("wife", l, "Hustru");
	translations.store("Spouse", l, "Make");
	translations.store("Wife", l, "Hustru");
	translations.store("Husband", l, "Make");
	translations.store("Married", l, "Gift");
	translations.store("Anonymous GEDCOM File", l, "GEDCOM ???");
        translations.store("CHILDREN", l, "BØRN");
	translations.store("individuals", l, "personer");
	translations.store("families", l, "familjer");

	l = new java.util.Locale("da");
	translations.store(": ", l, ": ");
	translations.store("(unknown)", l, "(???)");
	translations.store("Source", l, "Kilde");
	translations.store("Note", l, "Bemærkning");
	translations.store("Name", l, "Navn");
	translations.store("Object", l, "Genstand");
	translations.store("Father", l, "Far");
	translations.store("Mother", l, "Mor");
	translations.store("Family", l, "Familie");
	translations.store("Born", l, "Født");
	translations.store("at", l, "i");
	translations.store("Died", l, "Død");
	translations.store("Marriages", l, "Ægtefælle");
	translations.store("husband", l, "Ægtemand");
	translations.store("wife", l, "Hustru");
	translations.store("Spouse", l, "Make");
	translations.store("Wife", l, "Hustru");
	translations.store("Husband", l, "Ægtemand");
	translations.store("Married", l, "Gift");
	translations.store("Anonymous GEDCOM File", l, "GEDCOM ???");
        translations.store("CHILDREN", l, "BØRN");
	translations.store("individuals", l, "personer");
	translations.store("families", l, "familier");
	translations.store("surnames", l, "efternavne");

	// Finnish
	l = new java.util.Locale("fi");
	translations.store(": ", l, ": ");
	translations.store("(unknown)", l, "(???)");
	translations.store("Source", l, "Lähde");
	translations.store("Note", l, "Lisätieto");
	translations.store("Name", l, "Nimi");
	translations.store("Object", l, "Objekti");
	translations.store("Father", l, "Isä");
	translations.store("Mother", l, "Äiti");
	translations.store("Family", l, "Perhe");
	translations.store("Born", l, "Syntynyt");
	translations.store("at", l, "Paikka");
	translations.store("Died", l, "Kuollut");
	translations.store("Marriages", l, "Puoliso");
	translations.store("husband", l, "mies");
	translations.store("wife", l, "vaimo");
	translations.store("Spouse", l, "Puoliso");
	translations.store("Wife", l, "Vaimo");
	translations.store("Husband", l, "Mies");
	translations.store("Married", l, "Vihitty");
	translations.store("Anonymous GEDCOM File", l, "GEDCOM ???");
        translations.store("CHILDREN", l, "LAPSET");
	translations.store("individuals", l, "henkilöä");
	translations.store("families", l, "perhettä");
	translations.store("surnames", l, "sukunimet");


	// Slovenian
	l = new java.util.Locale("sl");
	translations.store(": ", l, ": ");
	translations.store("(unknown)", l, "(Neznano)");
	translations.store("Source", l, "Vir");
	translations.store("Note", l, "Opomba");
	translations.store("Name", l, "Ime");
	translations.store("Object", l, "Predmet");
	translations.store("Father", l, "Oče");
	translations.store("Mother", l, "Mati");
	translations.store("Family", l, "Družina");
	translations.store("Born", l, "Rojstvo");
	translations.store("at", l, "v");
	translations.store("Died", l, "Smrt");
	translations.store("Marriages", l, "Zakonec");
	translations.store("husband", l, "Mož");
	translations.store("wife", l, "Žena");
	translations.store("Spouse", l, "Zakonec");
	translations.store("Wife", l, "Žena");
	translations.store("Husband", l, "Mož");
	translations.store("Married", l, "Poroka");
	translations.store("Anonymous GEDCOM File", l, "GEDCOM ???");
        translations.store("CHILDREN", l, "OTROCI");
	translations.store("individuals", l, "oseb");
	translations.store("families", l, "družin");
	translations.store("surnames", l, "priimkov");

	// Portuguese
	l = new java.util.Locale("pt");
	translations.store(": ", l, ": ");
	translations.store("(unknown)", l, "(???)");
	translations.store("Source", l, "Fonte");
	translations.store("Note", l, "Nota");
	translations.store("Name", l, "Nome");
	translations.store("Object", l, "Objeto");
	translations.store("Father", l, "Pai");
	translations.store("Mother", l, "Mãe");
	translations.store("Family", l, "Família");
	translations.store("Born", l, "Nascimento");
	translations.store("at", l, "em");
	translations.store("Died", l, "Morte");
	translations.store("Marriages", l, "Cônjuge");
	translations.store("husband", l, "esposo");
	translations.store("wife", l, "esposa");
	translations.store("Spouse", l, "Cônjuge");
	translations.store("Wife", l, "Esposa");
	translations.store("Husband", l, "Esposo");
	translations.store("Married", l, "Casamento");
	translations.store("Anonymous GEDCOM File", l, "GEDCOM ???");
        translations.store("CHILDREN", l, "FILHOS");
	translations.store("individuals", l, "pessoas");
	translations.store("families", l, "famílias");
	translations.store("surnames", l, "sobrenomes");

	// Afrikaans
	l = new java.util.Locale("af");
	translations.store(": ", l, ": ");
	translations.store("(unknown)", l, "(???)");
	translations.store("Source", l, "Bron");
	translations.store("Note", l, "Nota");
	translations.store("Name", l, "Naam");
	translations.store("Object", l, "Voorwerp");
	translations.store("Father", l, "Vader");
	translations.store("Mother", l, "Moeder");
	translations.store("Family", l, "Gesin");
	translations.store("Born", l, "Geboorte");
	translations.store("at", l, "Plek");
	translations.store("Died", l, "Sterf");
	translations.store("Marriages", l, "Eggenotes");
	translations.store("husband", l, "Eggenoot");
	translations.store("wife", l, "Eggenote");
	translations.store("Spouse", l, "Eggenoot");
	translations.store("Wife", l, "Eggenote");
	translations.store("Husband", l, "Eggenoot");
	translations.store("Married", l, "Huwelik");
	translations.store("Anonymous GEDCOM File", l, "GEDCOM ???");
	translations.store("CHILDREN", l, "KINDERS");
	translations.store("individuals", l, "persone");
	translations.store("families", l, "gesinne");
	translations.store("surnames", l, "vanne");
  }
  @Override
  public Object clone() throws CloneNotSupportedException {
      // The report is cloned so that the copy's setters, which forward to its own report, never
      // change the report used by this writer.
      HtmlWriter copy = (HtmlWriter)super.clone();
      copy.pedigreeReport = (ReportWriter)copy.pedigreeReport.clone();
      return copy;
  }
}
