package com.allavo.html;

import com.allavo.gedcom.Address;
import com.allavo.gedcom.Attribute;
import com.allavo.gedcom.DateValue;
import com.allavo.gedcom.EventDetail;
import com.allavo.gedcom.FamilyEvent;
import com.allavo.gedcom.FamilyRecord;
import com.allavo.gedcom.FamilySealing;
import com.allavo.gedcom.IndividualEvent;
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
import com.allavo.gedcom.GenericRecord;

import java.util.List;

/**
 * Writes GEDCOM records as linked HTML pages.
 */

public class HtmlWriter extends BaseHtmlWriter {

    private ReportWriter localizer = new PedigreeReport();

    private java.util.List sources;
    private java.util.List notes;
    private java.util.List objects;

    /**
     * Resets the lists of sources, notes and objects linked from a page.
     */
    protected final void initLists() {
      sources = new java.util.LinkedList();
      notes = new java.util.LinkedList();
      objects = new java.util.LinkedList();
    }

    /**
     * Prints a selected record.
     */
    @Override
    public void write(Object record) {
      initLists();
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
     * Subclasses may return non-zero to print only a heading for a
     * missing spouse.
     */
    protected int getSpouseLayout(FamilyRecord fam) {
        return 0;
    }

    /**
     * Presents an overall summary of the GEDCOM file, from the
     * header record.
     */
    protected final void printHeader(HeaderRecord record) {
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
        record.getPlace();

        NoteLink headerNote = record.getHeaderNote();

        // Get the SUBM record that submitted this file.
        // If not explicitly set in the header record, take
        // the first SUBM record of the file.
        Submitter submitter = record.getSubmitter();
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

        if (fileName != null) {
            writer.println("<H2>"+escapeHtml(fileName.getText())+"</H2>");
        } else {
            writer.println("<H2>("+escape("Anonymous GEDCOM File")+")</H2>");
        }
        int indis = file.getIndividualCount();
        int fams = file.getFamilyCount();
        int surnames = file.getSurnameCount();

        writer.println("<P><B>");
            writer.println(indis
                +" <A HREF=\""+resolveLink(record, "persons")+"\">"
                +escape("individuals")+"</A>, "
                +fams+" "+escape("families")+", "
                +surnames+" <A HREF=\""+resolveLink(record, "surnames")+"\">"
                +escape("surnames")+"</A><BR>");
        if (transmissionDate != null && transmissionDate instanceof SimpleDate) {
            writer.println(escapeHtml(((SimpleDate)transmissionDate).getDate().format(locale))+"<BR>");
        }
        if (copyright != null) {
            writer.println(escapeHtml(copyright.getText())+"<BR>");
        }
        writer.println("</B></P>");

        if (submitter != null) {
            TagValue submName = submitter.getName();
            if (submName != null) {
                writer.println("<P><B>"+escapeHtml(submName.getText())+"</B></P>");
            }
            Address submAddr = submitter.getAddress();
            if (submAddr != null) {
                printAnnotation(submAddr);
            }
            TagValue submPhone = submitter.getPhone();
            if (submPhone != null) {
                writer.println("<P>"+escapeHtml(submPhone.getText())+"</P>");
            }
        }
        if (headerNote != null) {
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
        writer.print("<TR VALIGN=TOP>");
        writer.print("<TD ALIGN=RIGHT WIDTH=\"10%\">");
        Attribute birth = ind.getAttribute("BIRT");
        writer.print(escape("Born"));
        writer.print(escape(": "));

        writer.print("<TD WIDTH=\"30%\">");
        if (birth != null) {
            DateValue date = birth.getDate();
            if (date != null) {
                writer.print(escapeHtml(date.format(locale)));
            }
        }
        writer.print("<TD ALIGN=RIGHT WIDTH=\"10%\">");
        writer.print(escape("at"));
        writer.print(escape(": "));

        writer.print("<TD WIDTH=\"40%\">");
        if (birth != null) {
            Place place = birth.getPlace();
            if (place != null) {
                printAddress(place);
            }
            writer.print("<TD>");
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
        writer.print("<TR VALIGN=TOP>");
        writer.print("<TD ALIGN=RIGHT WIDTH=\"10%\">");
        Attribute death = ind.getAttribute("DEAT");
        writer.print(escape("Died"));
        writer.print(escape(": "));

        writer.print("<TD WIDTH=\"30%\">");
        if (death != null) {
            DateValue date = death.getDate();
            if (date != null) {
                writer.print(escapeHtml(date.format(locale)));
            }
        }
        writer.print("<TD ALIGN=RIGHT WIDTH=\"10%\">");
        writer.print(escape("at"));
        writer.print(escape(": "));

        writer.print("<TD WIDTH=\"40%\">");
        if (death != null) {
            Place place = death.getPlace();
            if (place != null) {
                printAddress(place);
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
        writer.print("<TR VALIGN=TOP>");
        writer.print("<TD ALIGN=RIGHT>");
        writer.print(escape("Marriages"));
        writer.print(escape(": "));

        writer.print("<TD COLSPAN=3>");
        java.util.Iterator it = ind.getSpouseFamilies();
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
                writeLink(ind, fam);
                printName(wife.getPrimaryName());
                writeAnchorEnd();
            } else
            if (husband != null
                && !husband.getIdentifier().equals(ind.getIdentifier())) {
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
        if ((Boolean)settings.getValue("INCLUDE_IMAGES")) {
            printImageLink(record);
        }

        writer.print("<H2>");
        writeAnchor(record.getIdentifier());
        printName(record.getPrimaryName());

        GenericRecord titl = record.getEvent("TITL");
        if (titl != null) {
            writer.print(" ("+escapeHtml(titl.getText())+")");
        }
        writeAnchorEnd();
        writer.println("</H2>");

        // Links to notes, source citations and objects:
        printNoteLinks(record, record.getNotes());
        printSourceLinks(record, record.getSourceCitations());
        printObjectLinks(record.getMultimediaLinks());


        writer.print("<H3>");
        printLifeSpan(record);
        writer.println("</H3>");

        java.util.Iterator names = record.getOtherNames();
        java.util.Iterator events = record.getEvents();
        java.util.Iterator attrs  = record.getAttributes();
        java.util.Iterator fevents = record.getFamilyEvents();
        java.util.Iterator refs = record.getUserReferences();

        TagValue rfn = record.getRecordFileNumber();
        TagValue afn = record.getAncestralFileNumber();
        TagValue rid = record.getRecordId();

        if (names.hasNext() || events.hasNext() || attrs.hasNext()
            || fevents.hasNext() || refs.hasNext()
            || rfn != null || afn != null || rid != null) {

            writer.println("<UL>");

            while (names.hasNext()) {
                PersonalName name = (PersonalName)names.next();
                writer.print("<LI><EM>");
                writer.print(escape("Name"));
                writer.print("</EM>"+escape(": "));
                writer.println(escapeHtml(name.getFullName()));
            }
            while (events.hasNext()) {
                GenericRecord rec = (GenericRecord)events.next();
                writer.print("<LI><EM>");
                writer.print(escape(rec.getTag()));
                writer.print("</EM>");
                writer.print(escape(": "));
                String type = rec.getText();
                if (!type.equals("")) {
                    writer.print(escapeHtml(type)+"<BR>");
                }
                printDetails(record, rec);
            }
            while (attrs.hasNext()) {
                Attribute rec = (Attribute)attrs.next();
                writer.print("<LI><EM>");
                writer.print(escape(rec.getTag()));
                writer.print("</EM>");
                writer.print(escape(": "));
                String type = rec.getText();
                if (!type.equals("")) {
                    writer.print(escapeHtml(type)+"<BR>");
                }
                printDetails(record, rec);
            }
            while (fevents.hasNext()
                  && !((Boolean)settings.getValue("NO_LDS_ORDINANCES"))) {
                FamilyEvent rec = (FamilyEvent)fevents.next();
                writer.print("<LI><EM>");
                writer.print(escape(rec.getTag()));
                writer.print("</EM>");
                writer.print(escape(": "));
                String type = rec.getText();
                if (!type.equals("")) {
                    writer.print(escapeHtml(type)+"<BR>");
                }
                printDetails(record, rec);
            }
            if (rfn != null) {
                writer.print("<LI><EM>");
                writer.print(escape(rfn.getTag()));
                writer.print("</EM>");
                writer.print(escape(": "));
                writer.println(escapeHtml(rfn.getText()));
            }
            if (afn != null) {
                writer.print("<LI><EM>");
                writer.print(escape(afn.getTag()));
                writer.print("</EM>");
                writer.print(escape(": "));
                writer.println(escapeHtml(afn.getText()));
            }
            printAttributes(refs);
            if (rid != null) {
                writer.print("<LI><EM>");
                writer.print(escape(rid.getTag()));
                writer.print("</EM>");
                writer.print(escape(": "));
                writer.println(escapeHtml(rid.getText()));
            }
            writer.println("</UL>");
        }

        boolean wroteBlankLine = false;
        IndividualRecord father = record.getFather();
        if (father != null) {
            writer.print("<B>");
            writer.print(escape("Father"));
            writer.print(escape(": "));
            writer.print("</B>");
            writeLink(record, father);
            printName(father.getPrimaryName());
            writeAnchorEnd();
            writer.println("<BR>");
            wroteBlankLine = true;
        }
        IndividualRecord mother = record.getMother();
        if (mother != null) {
            writer.print("<B>");
            writer.print(escape("Mother"));
            writer.print(escape(": "));
            writer.print("</B>");
            writeLink(record, mother);
            printName(mother.getPrimaryName());
            writeAnchorEnd();
            writer.println("<BR>");
            wroteBlankLine = true;
        }
        java.util.Iterator it = record.getParentFamilies();
        while (it.hasNext()) {
            FamilyRecord fam = (FamilyRecord)it.next();
            if (father != null && father.equals(fam.getHusband())) continue;
            if (mother != null && mother.equals(fam.getWife())) continue;

            writeLink(record, fam);
            writer.print("<B>");
            writer.print(escape("Father")+" / "+escape("Mother"));
            writer.print("</B>");
            writeAnchorEnd();
            writer.println("<BR>");
            wroteBlankLine = true;
        }
        if (wroteBlankLine) writer.println("<BR>");

        it = record.getSpouseFamilies();
        int i = 1;
        while (it.hasNext()) {
            writer.print("<B>");
            FamilyRecord fam = (FamilyRecord)it.next();
            writeLink(record, fam);
            writer.print(escape("Family")+" "+i);
            writeAnchorEnd();
            writer.print(escape(": "));
            writer.println("</B>");

            IndividualRecord husband = fam.getHusband();
            IndividualRecord wife = fam.getWife();

            // Print the spouses of this family other than
            // *this* individual:
            if (wife != null
                && !wife.getIdentifier().equals(record.getIdentifier())) {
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

            fevents = fam.getEvents();
            java.util.Iterator sealings = fam.getSealings();
            refs = fam.getReferences();
            TagValue rin = fam.getRecordIdNumber();
            if (fevents.hasNext() || sealings.hasNext()
                || refs.hasNext() || rin != null) {
                writer.println("<UL>");
                while (fevents.hasNext()) {
                    IndividualEvent rec = (IndividualEvent)fevents.next();
                    writer.print("<LI><EM>");
                    writer.print(escape(rec.getTag()));
                    writer.print("</EM>");
                    writer.print(escape(": "));
                    String type = rec.getText();
                    if (!type.equals("")) {
                        writer.print(escapeHtml(type)+"<BR>");
                    }
                    printDetails(fam, rec);
                }
                while (sealings.hasNext()
                       && !((Boolean) settings.getValue("NO_LDS_ORDINANCES")).booleanValue()) {
                    FamilySealing rec = (FamilySealing)sealings.next();
                    writer.print("<LI><EM>");
                    writer.print(escape(rec.getTag()));
                    writer.print("</EM>");
                    writer.print(escape(": "));
                    String type = rec.getText();
                    if (!type.equals("")) {
                        writer.print(escapeHtml(type)+"<BR>");
                    }
                    printDetails(fam, rec);
                }
                while (refs.hasNext()) {
                    ReferenceNumber rec = (ReferenceNumber)refs.next();
                    writer.print("<LI><EM>");
                    writer.print(escape(rec.getTag()));
                    TagValue type = rec.getType();
                    if (type != null) {
                        writer.print(" ("+escapeHtml(type.getText())+")");
                    } else {
                        writer.print("");
                    }
                    writer.print("</EM>");
                    writer.print(escape(": "));
                    writer.println(escapeHtml(String.valueOf(rec.getText())));
                }
                if (rin != null) {
                    writer.print("<LI><EM>");
                    writer.print(escape(rin.getTag()));
                    writer.print("</EM>");
                    writer.print(escape(": "));
                    writer.print(escapeHtml(rin.getText()));
                }
                writer.println("</UL>");
            }

            java.util.Iterator children = fam.getChildren();
            if (children.hasNext()) {
                writer.println("<OL>");
                while (children.hasNext()) {
                    IndividualRecord crec = (IndividualRecord)children.next();
                    writer.print("<LI> ");
                    writeLink(record, crec);
                    printName(crec.getPrimaryName());
                    writeAnchorEnd();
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

        if (mother != null || father != null) {
            localizer.write(record);
        }

        printFootnotes(record);

    }

    /**
     * Prints a family record.
     */
    protected final void printFamily(FamilyRecord record) {
        writer.print("<H2 ALIGN=CENTER>");
        writeAnchor(record.getIdentifier());
        writeAnchorEnd();
        IndividualRecord husband = record.getHusband();

        if (husband != null) {
            printName(husband.getPrimaryName());
        } else {
            writer.print("("+escape("husband")+")");
        }
        writer.print(" / ");
        IndividualRecord wife = record.getWife();
        if (wife != null) {
           printName(wife.getPrimaryName());
        } else {
           writer.print("("+escape("wife")+")");
        }
        writer.println("</H2>");

        printNoteLinks(record, record.getNotes());
        printSourceLinks(record, record.getSources());
        printObjectLinks(record.getMedia());

        writer.println("<TABLE CELLSPACING=0 WIDTH=\"100%\">");
        printRule(3);
        int layout = getSpouseLayout(record);

        if (layout == 0 || husband != null) {
            startTableRow();
            writer.print("<B>");
            writer.print(escape("Husband"));
            writer.print(escape(": "));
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
            writer.print(escape("Husband"));
            writer.print(escape(": "));
            writer.print("</B>");
            printRule(3);
        }
        if (layout == 0 || wife != null) {
            startTableRow();
            writer.print("<B>");
            writer.print(escape("Wife"));
            writer.print(escape(": "));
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
            writer.print(escape("Wife"));
            writer.print(escape(": "));
            writer.print("</B>");
            printRule(3);
        }

        // CHILDREN block:
        startTableRow();
        writer.print("<B>");
        writer.print(escape("CHILDREN"));
        writer.println("</B>");
        printRule(1);

        java.util.Iterator i2 = record.getChildren();
        while (i2.hasNext()) {
            IndividualRecord crec = (IndividualRecord)i2.next();
            writer.print("<TR VALIGN=TOP>");
            writer.print("<TD ALIGN=RIGHT>");
            writer.print(escape("Name"));
            writer.print(escape(": "));

            writer.print("<TD>");
            writeLink(record, crec);
            printName(crec.getPrimaryName());
            writeAnchorEnd();
            if (hasChildren(crec)) {
                writer.print("<TT>+</TT>");
            }
            writer.println("<TD><TD><TD>");

            printNoteLinks(record, crec.getNotes());
            printSourceLinks(record, crec.getSourceCitations());
            printObjectLinks(crec.getMultimediaLinks());

            writer.print("<TR VALIGN=TOP>");
            printBirth(crec);
            java.util.Iterator i3 = crec.getSpouseFamilies();
            boolean oneMarr = false;
            while (i3.hasNext()) {
                FamilyRecord frec = (FamilyRecord)i3.next();
                java.util.Iterator i4 = frec.getEvents();
                while (i4.hasNext()) {
                    IndividualEvent irec = (IndividualEvent)i4.next();
                    if (irec.getTag().matches("MARR")) {
                        writer.print("<TR VALIGN=TOP>");
                        writer.print("<TD ALIGN=RIGHT>");
                        writer.print(escape("Married"));
                        writer.print(escape(": "));
                        writer.print("<TD>");
                        DateValue date = irec.getDate();
                        if (date != null) {
                            writer.print(escapeHtml(date.format(locale)));
                        }
                        writer.print("<TD ALIGN=RIGHT>");
                        writer.print(escape("at"));
                        writer.print(escape(": "));

                        writer.print("<TD>");
                        Place place = irec.getPlace();
                        if (place != null) {
                            printAddress(place);
                        }
                        writer.print("<TD>");
                        printNoteLinks(record, irec.getNotes());
                        printSourceLinks(record, irec.getSources());
                        printObjectLinks(irec.getObjects());
                        writer.println();
                        oneMarr = true;
                    }
                }
                if (!oneMarr) {
                    writer.print("<TR VALIGN=TOP>");
                    writer.print("<TD ALIGN=RIGHT>");
                    writer.print(escape("Married"));
                    writer.print(escape(": "));
                    writer.print("<TD>");
                    writer.print("<TD ALIGN=RIGHT>");
                    writer.print(escape("at"));
                    writer.print(escape(": "));
                    writer.println("<TD>");
                }
            }
            printDeath(crec);
            printMarriages(crec);

            printRule(1);
        }

        writer.println("</TABLE>");

        printFootnotes(record);

    }


    /**
     * Prints a NoteRecord record.
     */
    protected void printNoteRecord(NoteRecord record) {

        writer.print("<H2>");
        writeAnchor(record.getIdentifier());
        writer.print("["+escapeHtml(record.getIdentifier())+"]");
        writeAnchorEnd();
        writer.println("</H2>");

        java.util.Iterator refs = record.getUserReferences();
        TagValue rin = record.getRecordId();
        if (refs.hasNext() || rin != null) {
            writer.println("<UL>");
            if (rin != null) {
                writer.print("<LI><EM>");
                writer.print(escape(rin.getTag()));
                writer.print("</EM>"+escape(": "));
                writer.println(escapeHtml(rin.getText()));
            }
            printAttributes(refs);
            writer.println("</UL>");
        }

        if (record.getNoteText() != null) {
            printText(record.getNoteText());
        }
        for (java.util.Iterator i = record.getSourceCitations(); i.hasNext(); ) sources.add(i.next());
        printFootnotes(record);
    }

    /**
     * Lists the objects, sources and notes linked above; printing them
     * links more, so repeat until every linked entry is printed.
     */
    private void printFootnotes(Object record) {
        int o = 0, s = 0, n = 0;
        while (o < objects.size() || s < sources.size() || n < notes.size()) {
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
        if (refs.hasNext() || rin != null
                || author != null || title != null || publisher != null
                || abbreviation != null) {
            writer.println("<UL>");
            if (author != null) {
                writer.print("<LI><EM>");
                writer.print(escape(author.getTag()));
                writer.print("</EM>"+escape(": "));
                writer.println(escapeHtml(String.valueOf(author.getValue2())));
            }
            if (title != null) {
                writer.print("<LI><EM>");
                writer.print(escape(title.getTag()));
                writer.print("</EM>"+escape(": "));
                writer.println(escapeHtml(String.valueOf(title.getValue2())));
            }
            if (abbreviation != null) {
                writer.print("<LI><EM>");
                writer.print(escape(abbreviation.getTag()));
                writer.print("</EM>"+escape(": "));
                writer.println(escapeHtml(abbreviation.getText()));
            }
            if (publisher != null) {
                writer.print("<LI><EM>");
                writer.print(escape(publisher.getTag()));
                writer.print("</EM>"+escape(": "));
                writer.println(escapeHtml(String.valueOf(publisher.getValue2())));
            }
            if (rin != null) {
                writer.print("<LI><EM>");
                writer.print(escape(rin.getTag()));
                writer.print("</EM>"+escape(": "));
                writer.print(escapeHtml(rin.getText()));
            }
            printAttributes(refs);
            writer.println("</UL>");
        }

        if (record.getSourceText() != null) {
            printText(record.getSourceText());
        }

        for (java.util.Iterator i = record.iterateMediaObjects(); i.hasNext(); ) objects.add(i.next());
        for (java.util.Iterator i = record.iterateNotes(); i.hasNext(); ) notes.add(i.next());
        printFootnotes(record);
    }

    protected final void printLifeSpan(IndividualRecord ind) {
        Attribute birth = ind.getAttribute("BIRT");
        Attribute death = ind.getAttribute("DEAT");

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
        if (ind != null) {
            printBirth(ind);
            printDeath(ind);

            writer.print("<TR VALIGN=TOP>");
            writer.print("<TD ALIGN=RIGHT>");
            writer.print(escape("Father"));
            writer.print(escape(": "));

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
            writer.print(escape("Mother"));
            writer.print(escape(": "));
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
            writer.print("<TR VALIGN=TOP>");
            writer.print("<TD ALIGN=RIGHT WIDTH=\"10%\">");
            writer.print(escape("Born"));
            writer.print(escape(": "));
            writer.print("<TD WIDTH=\"30%\">");
            writer.print("<TD ALIGN=RIGHT WIDTH=\"10%\">");
            writer.print(escape("at"));
            writer.print(escape(": "));

            writer.print("<TD WIDTH=\"40%\">");
            writer.print("<TD ALIGN=RIGHT>");
            writer.println("<TD>");
            writer.print("<TR VALIGN=TOP>");
            writer.print("<TD ALIGN=RIGHT>");
            writer.print(escape("Died"));
            writer.print(escape(": "));
            writer.print("<TD>");
            writer.print("<TD ALIGN=RIGHT>");
            writer.print(escape("at"));
            writer.print(escape(": "));
            writer.println("<TD>");
            writer.print("<TR VALIGN=TOP><TD ALIGN=RIGHT>");
            writer.print(escape("Father"));
            writer.print(escape(": "));
            writer.println("<TD>");
            writer.print("<TR VALIGN=TOP><TD ALIGN=RIGHT>");
            writer.print(escape("Mother"));
            writer.print(escape(": "));
            writer.println("<TD>");

        }
    }

    protected final void printName(PersonalName name) {
        if (name != null) {
            writer.print(escapeHtml(name.getFullName()));
        }
    }

    protected final void startTableRow() {
        writer.print("<TR><TD COLSPAN=5>");
    }

    protected final void printRule(int size) {
        startTableRow();
        writer.println("<HR NOSHADE SIZE="+size+">");
    }

    protected void printImageLink(IndividualRecord subject) {
        // the implementation is up to the user...
    }

    protected void printNotes(Object subject, java.util.Iterator i) {
        if (i.hasNext()) {
            writer.println("<DL>");
            int k = i instanceof java.util.ListIterator ? ((java.util.ListIterator)i).nextIndex() + 1 : 1;
            while (i.hasNext()) {
                NoteLink rec = (NoteLink)i.next();

                String anchor = "N"+Integer.toString(k);
                writer.print("<DT><B>");
                writeAnchor(anchor);
                writer.print("["+escape("Note")+" "+anchor+"]");
                writeAnchorEnd();
                writer.println("</B></DT>");

                writer.println("<DD>");
                printSourceLinks(subject, rec.getSourceCitations());
                String id = rec.getNoteId();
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
            int k = i instanceof java.util.ListIterator ? ((java.util.ListIterator)i).nextIndex() + 1 : 1;
            while (i.hasNext()) {
                SourceCitation rec = (SourceCitation)i.next();
                String anchor = "S"+Integer.toString(k);
                writer.print("<DT><B>");
                writeAnchor(anchor);
                writer.print("["+escape("Source")+" "+anchor+"]");
                writeAnchorEnd();
                writer.println("</B></DT>");

                writer.println("<DD>");
                TextValue data = rec.getData();
                String srec = rec.getSourceName();
                if (srec != null) {
                    writeLink(subject, rec.getSource());
                    writer.print("["+escapeHtml(srec)+"]");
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
                java.util.Iterator ii = rec.iterateTexts();
                while (ii.hasNext()) {
                    printText((TextValue)ii.next());
                }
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
            int k = i instanceof java.util.ListIterator ? ((java.util.ListIterator)i).nextIndex() + 1 : 1;
            while (i.hasNext()) {
                MultimediaLink rec = (MultimediaLink)i.next();
                String anchor = "O"+Integer.toString(k);
                writer.print("<DT><B>");
                writeAnchor(anchor);
                writer.print("["+escape("Object")+" "+anchor+"]");
                writeAnchorEnd();
                writer.println("</B></DT>");

                writer.println("<DD>");
                MultimediaRecord mrec = rec.getMultimedia();
                if (mrec == null) {
                    String title = null;
                    String file = null;
                    if (rec.getTitle() != null) {
                        title = escapeHtml(rec.getTitle().getText());
                    } else {
                        title = escape(rec.getTag());
                    }
                    if (rec.getFile() != null) {
                        file = rec.getFile().getText();
                    }
                    if (file != null) {
                        writer.print("[<A HREF=\""+escapeAttribute(file)+"\">");
                        writer.print(title);
                        writer.println("</A>]");
                    } else {
                        writer.println("["+title+"]");
                    }
                    printNoteLinks(subject, rec.getNotes());
                } else {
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
        String title1 = null;
        String title2 = null;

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
                PersonalName name = ((IndividualRecord)subject).getPrimaryName();

                if (name == null) {
                    writer.print(escapeHtml(id));
                } else {
                    writer.print(escapeHtml(id) + escape(": ") + escapeHtml(name.getFullName()));
                }
            } else
            if (subject instanceof FamilyRecord) {
                FamilyRecord rec = (FamilyRecord)subject;
                IndividualRecord husband = rec.getHusband();
                if (husband != null) {
                    title1 = husband.getIdentifier();
                    PersonalName husbandName = husband.getPrimaryName();
                    if (husbandName != null) {
                        title1 = husbandName.getFullName();
                    }
                }
                IndividualRecord wife = rec.getWife();
                if (wife != null) {
                    title2 = wife.getIdentifier();
                    PersonalName wifeName = wife.getPrimaryName();
                    if (wifeName != null) {
                        title2 = wifeName.getFullName();
                    }
                }
                if (title1 == null && title2 == null) {
                    writer.print(escapeHtml(rec.getIdentifier())+escape(": ")
                        + escape("(unknown)")+" / "+escape("(unknown)"));
                } else
                if (husband == null) {
                    writer.print(escapeHtml(rec.getIdentifier())+escape(": ")
                        + escape("(unknown)")+" / "+escapeHtml(title2));
                } else
                if (wife == null) {
                    writer.print(escapeHtml(rec.getIdentifier())+escape(": ")+escapeHtml(title1)+" / "
                        + escape("(unknown)"));
                } else {

                    writer.print(escapeHtml(rec.getIdentifier()) + escape(": ") +escapeHtml(title1)+" / "+escapeHtml(title2));
                }
            } else
            if (subject instanceof Source) {
                Source rec = (Source)subject;
                String id = rec.getIdentifier();

                writer.print(escapeHtml(id) + escape(": ") + escape("Source"));
            } else
            if (subject instanceof NoteRecord) {
                NoteRecord rec = (NoteRecord)subject;
                String id = rec.getIdentifier();

                writer.print(escapeHtml(id) + escape(": ") + escape("Note"));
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
        TagValue type = record.getType();
        if (type != null) {
            writer.print(escapeHtml(type.getText())+escape(": "));
        }
        DateValue date = record.getDate();
        Place place = record.getPlace();
        if (date != null && place != null) {
            writer.print(escapeHtml(date.format(locale))+", ");
            printAddress(place);
            writer.println("");
        } else
        if (date != null) {
            writer.println(escapeHtml(date.format(locale)));
        } else
        if (place != null) {
            printAddress(place);
        } else {
            writer.println("");
        }

        Address addr = record.getAddress();
        if (addr != null) {
            printAnnotation(addr);
        }
        printNoteLinks(subject, record.getNotes());
        printSourceLinks(subject, record.getSources());
        printObjectLinks(record.getObjects());
    }

    /**
     * Prints place information of an event.
     */
    private void printAddress(Place place) {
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
    private void printAnnotation(Address record) {
        // Full address text, if present:
        TextValue note = record.getDetails();
        if (note != null) {
            printTextBlock(note, true);
        } else {
            // Otherwise the separate address parts:
            writer.println("<P>");
            TagValue tag = null;
            tag = record.getLine1();
            if (tag != null) {
                writer.println(escapeHtml(tag.getText())+"<BR>");
            }
            tag = record.getLine2();
            if (tag != null) {
                writer.println(escapeHtml(tag.getText())+"<BR>");
            }
            tag = record.getCity();
            if (tag != null) {
                writer.print(escapeHtml(tag.getText())+" ");
            }
            tag = record.getState();
            if (tag != null) {
                writer.print(escapeHtml(tag.getText())+" ");
            }
            tag = record.getCountry();
            if (tag != null) {
                writer.print(escapeHtml(tag.getText())+" ");
            }
            tag = record.getPostalCode();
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
    private void printAttributes(java.util.Iterator it) {
        while (it.hasNext()) {
            ReferenceNumber rec = (ReferenceNumber)it.next();
            writer.print("<LI><EM>");

            writer.print(escape(rec.getTag()));
            TagValue type = rec.getType();
            if (type != null) {
                writer.print(" ("+escapeHtml(type.getText())+")");
            } else {
                writer.print("");
            }
            writer.print("</EM>");

            writer.print(escape(": "));
            writer.println(escapeHtml(String.valueOf(rec.getText())));
        }
    }

    /**
     * Prints hyperlinks to any associated multimedia records.
     */
    private void printObjectLinks(java.util.Iterator it) {
        while (it.hasNext()) {
            MultimediaLink rec = (MultimediaLink)it.next();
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
        printTextBlock(text, ((Boolean)settings.getValue("PREFORMATTED_TEXT")).booleanValue());
    }

    /**
     * Prints text (notes, sources, etc.)
     */
    private void printTextBlock(TextValue text, boolean PREFORMATTED_TEXT) {
        if (PREFORMATTED_TEXT) {
            writer.println("<PRE>");
        } else {
            writer.println("<P>");
        }
        java.util.Iterator i = text.getLines().listIterator();
        while (i.hasNext()) {
            String line = (String)i.next();
            if (PREFORMATTED_TEXT == false) {
                line = line.trim();
                if (line.equals("")) {
                    writer.println("</P>");
                    writer.println("<P>");
                } else {
                    writer.println(line);
                }
            } else
            // Assume the line is preformatted
            if (PREFORMATTED_TEXT) {
                writer.println(escapeHtml(line));
            } else {
                writer.println(line);
            }
        }
        if (PREFORMATTED_TEXT) {
            writer.println("</PRE>");
        } else {
            writer.println("</P>");
        }

    }

    /**
     * Encodes a value for use inside a quoted HTML attribute.
     */
    private static String escapeAttribute(String value) {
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
        com.allavo.util.OptionStore options = com.allavo.util.Preferences.getOptions();
        options.declare("BACKGROUND_COLOR", 2,
            "Page background color, specified in HTML #rrggbb format.");
        options.declare("BACKGROUND_IMAGE", 2,
            "URL of image file to use as page background image.");
        options.declare("TEXT_COLOR", 2,
            "Text color, specified in HTML #rrggbb format.");
        options.declare("LINK_COLOR", 2,
            "Hyperlink color, specified in HTML #rrggbb format.");
        options.declare("VISITED_COLOR", 2,
            "Visited hyperlink color, specified in HTML #rrggbb format.");

        options.declareWithDefault("NO_LDS_ORDINANCES", "If true, ignore LDS ordinances when producing HTML output.", new Boolean(false));

        options.declareWithDefault("PREFORMATTED_TEXT", "If true, text appearing in notes and sources is assumed to be preformatted, it is emitted between HTML <PRE></PRE>, and occurrences of < and > in the text are escaped to &lt; and &gt; respectively, to prevent their interpretation as HTML tags.  If false, the text is emitted between HTML <P></P> and no escaping is performed, but each blank line in the text is transformed into HTML </P><P>.", new Boolean(false));

        options.declareWithDefault("INCLUDE_IMAGES",
            "If true, include HTML code in each individual page that links to an user-supplied image.", new Boolean(false));

        options.declareWithDefault("IMAGE_EXT",
          "Extension (e.g. '.jpg', '.png') to be appended to the GEDCOM ID of an individual to form the name of the associated image file.", ".jpg");
        options.declareWithDefault("IMAGE_URL", "Base URL where individual image files can be found.", "images");
        options.declareWithDefault("IMAGE_CLASS", "Class name used in style sheet to specify attributes for included image links.", "image_of_individual");
        options.declare("IMAGE_ALT", 2, "Alternative text for browser to use in case included image cannot be found, or null for no alternative text.");
        options.declareWithDefault("IMAGE_STYLE", "Default style attributes to be used for included images.", "float: right;");

        try {
            Class.forName("com.allavo.html.PedigreeReport");
        } catch (ClassNotFoundException cnfe) {
            // ignore
        }
    }

    @Override
    public final void setWriter(java.io.PrintWriter writer) {
        super.setWriter(writer);
        localizer.setWriter(writer);
    }

    @Override
    public final void setLocale(java.util.Locale locale) {
        super.setLocale(locale);
        localizer.setLocale(locale);
    }

    @Override
    public final void setLinkResolver(LinkResolver linkResolver) {
        super.setLinkResolver(linkResolver);
        localizer.setLinkResolver(linkResolver);
    }

    /**
     * Registers the translations of the labels used on the pages.
     */
    @Override
    protected void init() {
        super.init();

	java.util.Locale l;

	l = new java.util.Locale("en");

	l = new java.util.Locale("fr");
	escaper.store(": ", l, " : ");
	escaper.store("(unknown)", l, "(inconnu)");
	escaper.store("Source", l, "Source");
	escaper.store("Note", l, "Note");
	escaper.store("Name", l, "Nom");
	escaper.store("Object", l, "Objet");
	escaper.store("Father", l, "Père");
	escaper.store("Mother", l, "Mère");
	escaper.store("Family", l, "Famille");
	escaper.store("Born", l, "Naissance");
	escaper.store("at", l, "à");
	escaper.store("Died", l, "Décès");
	escaper.store("Marriages", l, "Conjoint(e)");
	escaper.store("husband", l, "époux");
	escaper.store("wife", l, "épouse");
	escaper.store("Spouse", l, "Conjoint(e)");
	escaper.store("Wife", l, "Épouse");
	escaper.store("Husband", l, "Époux");
	escaper.store("Married", l, "Mariés");
	escaper.store("Anonymous GEDCOM File", l, "GEDCOM ???");
        escaper.store("CHILDREN", l, "ENFANTS");
	escaper.store("individuals", l, "personnes");
	escaper.store("families", l, "familles");
	escaper.store("surnames", l, "noms de famille");

	l = new java.util.Locale("nl");
	escaper.store(": ", l, ": ");
	escaper.store("(unknown)", l, "(???)");
	escaper.store("Source", l, "Bron");
	escaper.store("Note", l, "Aantekening");
	escaper.store("Name", l, "Naam");
	escaper.store("Object", l, "Object");
	escaper.store("Father", l, "Vader");
	escaper.store("Mother", l, "Moeder");
	escaper.store("Family", l, "Gezin");
	escaper.store("Born", l, "Geboorte");
	escaper.store("at", l, "Plaats");
	escaper.store("Died", l, "Overlijden");
	escaper.store("Marriages", l, "Echtgenoot");
	escaper.store("husband", l, "echtgenoot");
	escaper.store("wife", l, "echtgenote");
	escaper.store("Spouse", l, "Echtgenoot");
	escaper.store("Wife", l, "Echtgenote");
	escaper.store("Husband", l, "Echtgenoot");
	escaper.store("Married", l, "Huwelijk");
	escaper.store("Anonymous GEDCOM File", l, "GEDCOM ???");
        escaper.store("CHILDREN", l, "KINDEREN");
	escaper.store("individuals", l, "personen");
	escaper.store("families", l, "gezinnen");
	escaper.store("surnames", l, "achternamen");

	l = new java.util.Locale("de");
	escaper.store(": ", l, ": ");
	escaper.store("(unknown)", l, "(???)");
	escaper.store("Source", l, "Quelle");
	escaper.store("Note", l, "Anmerkung");
	escaper.store("Name", l, "Name");
	escaper.store("Object", l, "Objekt");
	escaper.store("Father", l, "Vater");
	escaper.store("Mother", l, "Mutter");
	escaper.store("Family", l, "Familie");
	escaper.store("Born", l, "Geburt");
	escaper.store("at", l, "in");
	escaper.store("Died", l, "Tod");
	escaper.store("Marriages", l, "Ehegatte");
	escaper.store("husband", l, "Ehemann");
	escaper.store("wife", l, "Ehefrau");
	escaper.store("Spouse", l, "Ehegatte");
	escaper.store("Wife", l, "Ehefrau");
	escaper.store("Husband", l, "Ehemann");
	escaper.store("Married", l, "Geheiratet");
	escaper.store("Anonymous GEDCOM File", l, "GEDCOM ???");
        escaper.store("CHILDREN", l, "KINDER");
	escaper.store("individuals", l, "Personen");
	escaper.store("families", l, "Familien");
	escaper.store("surnames", l, "Familiennamen");

	l = new java.util.Locale("no");
	escaper.store(": ", l, ": ");
	escaper.store("(unknown)", l, "(???)");
	escaper.store("Source", l, "Kilde");
	escaper.store("Note", l, "Notat");
	escaper.store("Name", l, "Navn");
	escaper.store("Object", l, "Objekt");
	escaper.store("Father", l, "Far");
	escaper.store("Mother", l, "Mor");
	escaper.store("Family", l, "Familie");
	escaper.store("Born", l, "Født");
	escaper.store("at", l, "Plass");
	escaper.store("Died", l, "Død");
	escaper.store("Marriages", l, "Ektefelle");
	escaper.store("husband", l, "Ektemann");
	escaper.store("wife", l, "Hustru");
	escaper.store("Spouse", l, "Ektefelle");
	escaper.store("Wife", l, "Hustru");
	escaper.store("Husband", l, "Ektemann");
	escaper.store("Married", l, "Gift");
	escaper.store("Anonymous GEDCOM File", l, "GEDCOM ???");
        escaper.store("CHILDREN", l, "BARN");
	escaper.store("individuals", l, "personer");
	escaper.store("families", l, "familier");
	escaper.store("surnames", l, "etternavn");

	l = new java.util.Locale("it");
	escaper.store(": ", l, " : ");
	escaper.store("(unknown)", l, "(???)");
	escaper.store("Source", l, "Sorgente");
	escaper.store("Note", l, "Nota");
	escaper.store("Name", l, "Nome");
	escaper.store("Object", l, "Oggetto");
	escaper.store("Father", l, "Padre");
	escaper.store("Mother", l, "Madre");
	escaper.store("Family", l, "Famiglia");
	escaper.store("Born", l, "Nascita");
	escaper.store("at", l, "a");
	escaper.store("Died", l, "Morte");
	escaper.store("Marriages", l, "Coniuge");
	escaper.store("husband", l, "sposo");
	escaper.store("wife", l, "sposa");
	escaper.store("Spouse", l, "Coniuge");
	escaper.store("Wife", l, "Sposa");
	escaper.store("Husband", l, "Sposo");
	escaper.store("Married", l, "Sposato");
	escaper.store("Anonymous GEDCOM File", l, "GEDCOM ???");
        escaper.store("CHILDREN", l, "FIGLI");
	escaper.store("individuals", l, "individui");
	escaper.store("families", l, "famiglie");
	escaper.store("surnames", l, "cognomi");

	l = new java.util.Locale("sv");
	escaper.store(": ", l, ": ");
	escaper.store("(unknown)", l, "(???)");
	escaper.store("Source", l, "Källa");
	escaper.store("Note", l, "Anteckning");
	escaper.store("Name", l, "Namn");
	escaper.store("Object", l, "Objekt");
	escaper.store("Father", l, "Far");
	escaper.store("Mother", l, "Mor");
	escaper.store("Family", l, "Familj");
	escaper.store("Born", l, "Född");
	escaper.store("at", l, "Plats");
	escaper.store("Died", l, "Död");
	escaper.store("Marriages", l, "Make");
	escaper.store("husband", l, "Make");
	escaper.store("wife", l, "Hustru");
	escaper.store("Spouse", l, "Make");
	escaper.store("Wife", l, "Hustru");
	escaper.store("Husband", l, "Make");
	escaper.store("Married", l, "Gift");
	escaper.store("Anonymous GEDCOM File", l, "GEDCOM ???");
        escaper.store("CHILDREN", l, "BØRN");
	escaper.store("individuals", l, "personer");
	escaper.store("families", l, "familjer");

	l = new java.util.Locale("da");
	escaper.store(": ", l, ": ");
	escaper.store("(unknown)", l, "(???)");
	escaper.store("Source", l, "Kilde");
	escaper.store("Note", l, "Bemærkning");
	escaper.store("Name", l, "Navn");
	escaper.store("Object", l, "Genstand");
	escaper.store("Father", l, "Far");
	escaper.store("Mother", l, "Mor");
	escaper.store("Family", l, "Familie");
	escaper.store("Born", l, "Født");
	escaper.store("at", l, "i");
	escaper.store("Died", l, "Død");
	escaper.store("Marriages", l, "Ægtefælle");
	escaper.store("husband", l, "Ægtemand");
	escaper.store("wife", l, "Hustru");
	escaper.store("Spouse", l, "Make");
	escaper.store("Wife", l, "Hustru");
	escaper.store("Husband", l, "Ægtemand");
	escaper.store("Married", l, "Gift");
	escaper.store("Anonymous GEDCOM File", l, "GEDCOM ???");
        escaper.store("CHILDREN", l, "BØRN");
	escaper.store("individuals", l, "personer");
	escaper.store("families", l, "familier");
	escaper.store("surnames", l, "efternavne");

	// Finnish
	l = new java.util.Locale("fi");
	escaper.store(": ", l, ": ");
	escaper.store("(unknown)", l, "(???)");
	escaper.store("Source", l, "Lähde");
	escaper.store("Note", l, "Lisätieto");
	escaper.store("Name", l, "Nimi");
	escaper.store("Object", l, "Objekti");
	escaper.store("Father", l, "Isä");
	escaper.store("Mother", l, "Äiti");
	escaper.store("Family", l, "Perhe");
	escaper.store("Born", l, "Syntynyt");
	escaper.store("at", l, "Paikka");
	escaper.store("Died", l, "Kuollut");
	escaper.store("Marriages", l, "Puoliso");
	escaper.store("husband", l, "mies");
	escaper.store("wife", l, "vaimo");
	escaper.store("Spouse", l, "Puoliso");
	escaper.store("Wife", l, "Vaimo");
	escaper.store("Husband", l, "Mies");
	escaper.store("Married", l, "Vihitty");
	escaper.store("Anonymous GEDCOM File", l, "GEDCOM ???");
        escaper.store("CHILDREN", l, "LAPSET");
	escaper.store("individuals", l, "henkilöä");
	escaper.store("families", l, "perhettä");
	escaper.store("surnames", l, "sukunimet");


	// Slovenian
	l = new java.util.Locale("sl");
	escaper.store(": ", l, ": ");
	escaper.store("(unknown)", l, "(Neznano)");
	escaper.store("Source", l, "Vir");
	escaper.store("Note", l, "Opomba");
	escaper.store("Name", l, "Ime");
	escaper.store("Object", l, "Predmet");
	escaper.store("Father", l, "Oče");
	escaper.store("Mother", l, "Mati");
	escaper.store("Family", l, "Družina");
	escaper.store("Born", l, "Rojstvo");
	escaper.store("at", l, "v");
	escaper.store("Died", l, "Smrt");
	escaper.store("Marriages", l, "Zakonec");
	escaper.store("husband", l, "Mož");
	escaper.store("wife", l, "Žena");
	escaper.store("Spouse", l, "Zakonec");
	escaper.store("Wife", l, "Žena");
	escaper.store("Husband", l, "Mož");
	escaper.store("Married", l, "Poroka");
	escaper.store("Anonymous GEDCOM File", l, "GEDCOM ???");
        escaper.store("CHILDREN", l, "OTROCI");
	escaper.store("individuals", l, "oseb");
	escaper.store("families", l, "družin");
	escaper.store("surnames", l, "priimkov");

	// Portuguese
	l = new java.util.Locale("pt");
	escaper.store(": ", l, ": ");
	escaper.store("(unknown)", l, "(???)");
	escaper.store("Source", l, "Fonte");
	escaper.store("Note", l, "Nota");
	escaper.store("Name", l, "Nome");
	escaper.store("Object", l, "Objeto");
	escaper.store("Father", l, "Pai");
	escaper.store("Mother", l, "Mãe");
	escaper.store("Family", l, "Família");
	escaper.store("Born", l, "Nascimento");
	escaper.store("at", l, "em");
	escaper.store("Died", l, "Morte");
	escaper.store("Marriages", l, "Cônjuge");
	escaper.store("husband", l, "esposo");
	escaper.store("wife", l, "esposa");
	escaper.store("Spouse", l, "Cônjuge");
	escaper.store("Wife", l, "Esposa");
	escaper.store("Husband", l, "Esposo");
	escaper.store("Married", l, "Casamento");
	escaper.store("Anonymous GEDCOM File", l, "GEDCOM ???");
        escaper.store("CHILDREN", l, "FILHOS");
	escaper.store("individuals", l, "pessoas");
	escaper.store("families", l, "famílias");
	escaper.store("surnames", l, "sobrenomes");

	// Afrikaans
	l = new java.util.Locale("af");
	escaper.store(": ", l, ": ");
	escaper.store("(unknown)", l, "(???)");
	escaper.store("Source", l, "Bron");
	escaper.store("Note", l, "Nota");
	escaper.store("Name", l, "Naam");
	escaper.store("Object", l, "Voorwerp");
	escaper.store("Father", l, "Vader");
	escaper.store("Mother", l, "Moeder");
	escaper.store("Family", l, "Gesin");
	escaper.store("Born", l, "Geboorte");
	escaper.store("at", l, "Plek");
	escaper.store("Died", l, "Sterf");
	escaper.store("Marriages", l, "Eggenotes");
	escaper.store("husband", l, "Eggenoot");
	escaper.store("wife", l, "Eggenote");
	escaper.store("Spouse", l, "Eggenoot");
	escaper.store("Wife", l, "Eggenote");
	escaper.store("Husband", l, "Eggenoot");
	escaper.store("Married", l, "Huwelik");
	escaper.store("Anonymous GEDCOM File", l, "GEDCOM ???");
	escaper.store("CHILDREN", l, "KINDERS");
	escaper.store("individuals", l, "persone");
	escaper.store("families", l, "gesinne");
	escaper.store("surnames", l, "vanne");
  }
  @Override
  public Object clone() throws CloneNotSupportedException {
      HtmlWriter copy = (HtmlWriter)super.clone();
      copy.localizer = (ReportWriter)copy.localizer.clone();
      return copy;
  }
}
