/*
 * Renders a name index as HTML pages. write takes either an IndexBuilder, which gives the home
 * page footer, or an IndexNode, which gives a persons page or a surnames page depending on which
 * of the builder's trees owns the node. Each index page prints a heading with the node's
 * first-to-last range. It then prints a table of entries (terminal node) or of child ranges with
 * counts, then up/back/next navigation and links to the other page kinds. Output goes to the
 * inherited writer, links come from the inherited linkResolver, and labels pass through translate,
 * filled per locale in init.
 */
package com.allavo.html;

import com.allavo.gedcom.IndividualAttribute;
import com.allavo.gedcom.GedcomFile;
import com.allavo.gedcom.HeaderRecord;
import com.allavo.gedcom.IndividualRecord;
import com.allavo.gedcom.InternedString;
import com.allavo.gedcom.PersonalName;
import com.allavo.util.OptionStore;
import com.allavo.util.Preferences;

import java.util.ListIterator;
import java.util.Locale;

/**
 * A component for writing the hierarchical persons and surnames indexes
 * of a GEDCOM file, along with a certain set of other descriptive data,
 * to HTML pages.
 */
public class HtmlIndexWriter extends HtmlGedcomWriter
{
    /**
     * Declares the options used by this writer.
     */
    static
    {
        // The following options apply to HtmlIndexWriter and all subclasses.
        OptionStore options = Preferences.getOptions();
        // Defaults to true; printFooter casts this value to Boolean, so it must stay a Boolean or
        // the footer throws a ClassCastException.
        options.declareWithDefault("GENERATE_INDEX_PAGES",
                "If false, suppress the generation of the HTML pages that "
                +"contain the hierarchical persons index.",
                new Boolean(true));
        options.declare("STYLE_URL",
                        OptionStore.STRING,
                        "URL of a style sheet to be used in rendering HTML "
                        +"pages, or null for no style sheet.");
        // Declared without a default, so printFooter may read null here and then writes no contact
        // link at all.
        options.declare("CONTACT_URL",
                        OptionStore.STRING,
                        "URL for contacting the author or host of the "
                        +"information.");
        // When unset, printFooter falls back to the translated "EMAIL" label as the link text.
        options.declare("CONTACT_NAME",
                        OptionStore.STRING,
                        "Name to be used in the author contact link.");
    }
    
    /**
     * Always emits the TD cell, even when node is null, so the navigation table keeps its shape.
     * The first and last siblings or the root thus get an empty cell instead of a shifted row.
     */
    private void printCell(IndexNode fromNode, IndexNode node, String label,
                           int colSpan, String width)
    {
        writer.print("<TD COLSPAN="+colSpan);
        // A width only makes sense for a single column; the UP cell spans both columns and takes
        // the full row instead.
        if (colSpan == 1 && width != null) {
            writer.print(" WIDTH="+width);
        }
        writer.print(">");
        // node is null for the root's parent and for missing adjacent siblings; the cell is then
        // left empty.
        if (node != null)
        {
            writer.print("<DIV ALIGN=CENTER>");
            // The link is resolved relative to the page being written (fromNode), not as an
            // absolute target.
            java.net.URI uri = linkResolver.resolve(fromNode, node);
            writer.print("<A HREF=\""+uri+"\">");
            writer.print(label);
            writer.print("</A>");
            // The range under the label is escaped, but label is printed as given, so callers pass
            // already-safe translated text.
            writer.print("<BR> ("+escapeHtml(rangeLabel(node))+")</DIV>");
        }
    }

    /**
     * Returns a string describing the range indexed by <code>node</code>,
     * suitable for use in a navigation link.
     */
    protected static String rangeLabel(IndexNode node)
    {
        // In the persons tree the terminal objects are SortableName entries and in the surnames
        // tree NameKey entries. An empty terminal node yields null for both.
        Object first = node.getFirstObject();
        Object last = node.getLastObject();
        // Any other object type, or null from an empty node, leaves the name null so the fallback
        // below applies.
        String firstName = (first instanceof SortableName)
                       ? ((SortableName) first).name.getDisplayName()
                       : (first instanceof NameKey)
                       ? ((NameKey) first).key.toString()
                       : null;
        String lastName = (last instanceof SortableName)
                       ? ((SortableName) last).name.getDisplayName()
                       : (last instanceof NameKey)
                       ? ((NameKey) last).key.toString()
                       : null;
        // Null or empty names become "???". A node spanning Adams to Baker gives "Adams -- Baker",
        // while one whose last surname is empty gives "Adams -- ???".
        if (firstName == null || firstName.equals("")) {
            firstName = "???";
        }
        if (lastName == null || lastName.equals("")) {
            lastName = "???";
        }
        return firstName+" -- "+lastName;
    }

    /**
     * Converts plain text to HTML by replacing the characters that have a
     * special meaning in markup with character entities.
     */
    protected static String escapeHtml(String text)
    {
        // Null passes straight through so callers can escape optional text without a separate
        // check.
        if (text == null) {
            return text;
        }
        // Capacity is only the input length; each entity is longer than its character, so the
        // builder grows when any is found.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            // The apostrophe uses a numeric entity. With the quote case it keeps the result usable
            // inside attribute values too; "A&B" becomes "A&amp;B".
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c); break;
            }
        }
        return sb.toString();
    }
    
    /**
     * Writes a surnames-tree page with the same structure as the persons page in write, but with
     * surname rows and links into the persons index.
     */
    private void printGroupPage(IndexNode indexNode)
    {
        // Print the hierarchy detail.
        writer.println("<DIV ALIGN=CENTER>");
        printSurnamesHeading(indexNode);
        writer.println("<P>");

        // The tree's user data is expected to be the IndexBuilder that built it; anything else
        // fails this cast.
        IndexBuilder indexBuilder =
                (IndexBuilder) indexNode.getOwner().getUserData();
        GedcomFile database = indexBuilder.database;

        // Depth 1 means a terminal node, whose objects are NameKey entries. Deeper nodes only hold
        // child nodes.
        if (indexNode.getDepth() == 1)
        {
            writer.println("<TABLE>");
            for (ListIterator it = indexNode.getObjects().
                                                      listIterator(); it.hasNext(); )
            {
                NameKey nameKey = (NameKey) it.next();
                InternedString name = nameKey.key;
                // Only surnames held by at least one individual get a row.
                if (database.countIndividualsWithSurname(name) > 0)
                {
                    // Each surname links to its node in the persons tree, looked up by the same
                    // interned name used as the key.
                    IndexNode termNode = (IndexNode)
                                indexBuilder.personIndex.get(name);
                    java.net.URI uri = linkResolver.resolve(indexNode, termNode);
                    writer.print("<TR><TD ALIGN=CENTER>");
                    writer.print("<A HREF=\""+uri+"\">");
                    // An empty surname is shown as "???" so the link still has visible text.
                    if (name.toString().equals("")) {
                        writer.print("???");
                    } else {
                        writer.print(escapeHtml(name.toString()));
                    }
                    writeAnchorEnd();
                    writer.println();
                }
            }
            writer.println("</TABLE>");
        }
        else
        {
            // Non-terminal node: one row per child, with its range as link text and its size
            // beside it.
            writer.println("<TABLE>");
            for (ListIterator it = indexNode.getChildren().
                                                      listIterator(); it.hasNext(); )
            {
                IndexNode subNode = (IndexNode) it.next();
                java.net.URI uri = linkResolver.resolve(indexNode, subNode);
                writer.print("<TR><TD ALIGN=CENTER>");
                writer.print("<A HREF=\""+uri+"\">");
                writer.print(escapeHtml(rangeLabel(subNode)));
                writer.println("</A>");
                writer.print("<TD ALIGN=LEFT>");
                writer.print("<SMALL>[");
                // getObjectCount sums the sizes of all terminal object lists below the child, so
                // this counts every NameKey held there.
                writer.print(subNode.getObjectCount()
                                                +" "+translate("surnames"));
                writer.print("]</SMALL>");
            }
            writer.println("</TABLE>");
        }
        
        // Navigation follows the table; printIndexLinks type 2 adds links to the persons index and
        // the home page.
        printNavigation(indexNode);
        printIndexLinks(indexNode, indexBuilder, 2);
        writer.println("</DIV>");
    }

    /**
     * Forces the static initializer of this class to be invoked.
     */
    public static void touch() {
    }

    /**
     * Builds the home page body for a builder: the file header if present, an optional contact
     * link, then links to both index roots.
     */
    protected void printFooter(IndexBuilder indexBuilder)
    {
        writer.println("<DIV ALIGN=CENTER>");
        
        HeaderRecord header = indexBuilder.database.getHeader();
        {
            // A file without a header record skips the header block but still prints the rest of
            // the footer.
            if (header != null) {
               printHeader(header);
            }
        }
        
        String contactUrl = (String) settings.getValue("CONTACT_URL");
        String contactName = (String) settings.getValue("CONTACT_NAME");
        // The display name is chosen before checking the URL, but it is only used when a URL is
        // set.
        if (contactName == null) {
            contactName = translate("EMAIL");
        }
        if (contactUrl != null) {
            writer.println("<P><A HREF=\""+contactUrl+
                           "\">"+contactName+"</A></P>");
        }
        
        // Index links are written only when index pages are generated, since the option suppresses
        // the pages they would point to.
        if (((Boolean) settings.getValue("GENERATE_INDEX_PAGES")).
                                                         booleanValue()) {
            // The header record serves as the link origin here; printIndexLinks accepts any Object
            // for this.
            printIndexLinks(header, indexBuilder, 0);
        }
        writer.println("</DIV>");
    }

    /**
     * Prints a two-row table: UP spans both columns above BACK and NEXT, each 40% wide. Siblings
     * are only adjacent children of one parent, so the first child of a node has an empty BACK
     * cell.
     */
    protected void printNavigation(IndexNode indexNode)
    {
        writer.println("<P>");
        writer.println("<TABLE>");
        writer.println("<TR>");
            printCell(indexNode, indexNode.getParent(), translate("UP"), 2, null);
        writer.println("<TR>");
            printCell(indexNode, indexNode.getPreviousSibling(), translate("BACK"), 1, "40%");
            printCell(indexNode, indexNode.getNextSibling(), translate("NEXT"), 1, "40%");
        writer.println("</TABLE>");
    }

    /**
     * Each page type links to the two pages other than its own kind: 0 to both indexes, 1 to home
     * and surnames, 2 to persons and home. Any other value writes an empty paragraph. from
     * is an Object so a header record can serve as the origin.
     */
    protected void printIndexLinks(Object from, IndexBuilder indexBuilder,
                                   int indexType/*0=root, 1=person,2=surname*/)
    {
        writer.print("<P>");
        switch (indexType)
        {
        case 0:
            writer.print("<A HREF=\""
                         +linkResolver.resolve(from,
                                         indexBuilder.personTree.getRoot())+"\">"
                         +translate("PERSONS")+"</A>");
            writer.print("&nbsp;");
            writer.print("&nbsp;");
            writer.print("<A HREF=\""
                         +linkResolver.resolve(from,
                                         indexBuilder.surnameTree.getRoot())+"\">"
                         +translate("SURNAMES")+"</A>");
            break;
        case 1:
            // The builder object itself stands for the home page, the page write renders from an
            // IndexBuilder.
            writer.print("<A HREF=\""
                         +linkResolver.resolve(from, indexBuilder)+"\">"
                         +translate("HOME")+"</A>");
            writer.print("&nbsp;");
            writer.print("&nbsp;");
            writer.print("<A HREF=\""
                         +linkResolver.resolve(from,
                                         indexBuilder.surnameTree.getRoot())+"\">"
                         +translate("SURNAMES")+"</A>");
            break;
        case 2:
            writer.print("<A HREF=\""
                         +linkResolver.resolve(from,
                                         indexBuilder.personTree.getRoot())+"\">"
                         +translate("PERSONS")+"</A>");
            writer.print("&nbsp;");
            writer.print("&nbsp;");
            writer.print("<A HREF=\""
                         +linkResolver.resolve(from, indexBuilder)+"\">"
                         +translate("HOME")+"</A>");
            break;
        default: break;
        }
        writer.println("</P>");
    }

    /**
     * The H3 line shows the node's range, e.g. "(Adams -- Baker)", below the translated title.
     */
    protected void printPersonsHeading(IndexNode indexNode)
    {
        writer.println("<H2>"+translate("Index of Persons")+"</H2>");
        writer.println("<H3>("+escapeHtml(rangeLabel(indexNode))+")</H3>");
    }

    /**
     * Dispatches on the argument's type; an object that is neither an IndexBuilder nor an
     * IndexNode writes no body content.
     */
    @Override
    public final void write(Object o)
    {
        // Called on every write, before any branch, whatever the argument type.
        initLists();
        if (o instanceof IndexBuilder) {
            printFooter((IndexBuilder) o);
        }
        else if (o instanceof IndexNode)
        {
            IndexNode indexNode = (IndexNode) o;
            IndexTree indexTree = indexNode.getOwner();
            IndexBuilder indexBuilder = (IndexBuilder) indexTree.getUserData();
            // Page kind is chosen by reference equality with the builder's two trees. A node owned
            // by neither tree writes nothing further.
            if (indexTree == indexBuilder.personTree)
            {
                // Print the hierarchy detail.
                writer.println("<DIV ALIGN=CENTER>");
                printPersonsHeading(indexNode);
                writer.println("<P>");
        
                GedcomFile database = indexBuilder.database;
        
                // Terminal node: one row per person, with the name link on the right-aligned side
                // and the life span to its left.
                if (indexNode.getDepth() == 1)
                {
                    writer.println("<TABLE>");
                    for (ListIterator it = indexNode.getObjects().
                                                              listIterator(); it.hasNext(); )
                    {
                        SortableName sortName = (SortableName) it.next();
                        // The SortableName carries the individual's xref, which is resolved back
                        // to the full record for display.
                        IndividualRecord person = database.getIndividual(sortName.name.xref);
                        java.net.URI uri = linkResolver.resolve(indexNode, person);
                        writer.print("<TR><TD ALIGN=RIGHT>");
                        writer.print("<A HREF=\""+uri+"\">");
                        // A person without a primary name is listed as the translated "(unknown)"
                        // instead of being skipped.
                        PersonalName name = person.getPrimaryName();
                        if (name != null) {
                            writer.print(escapeHtml(name.getFullName()));
                        } else {
                            writer.print(translate("(unknown)"));
                        }
                        // The GEDCOM TITL attribute, when present, is appended in parentheses,
                        // e.g. "John Smith (Sir)".
                        IndividualAttribute titl = person.getAttribute("TITL");
                        if (titl != null) {
                            writer.print(" ("+escapeHtml(titl.getText())+")");
                        }
                        writeAnchorEnd();
                        writer.print("<TD ALIGN=LEFT>");
                        writer.print("(");
                        // The life span is wrapped in parentheses, in its own cell after the name.
                        printLifeSpan(person);
                        writer.println(")");
                    }
                    writer.println("</TABLE>");
                }
                else
                {
                    // Non-terminal node: child ranges with their total individual counts, summed
                    // from all terminal nodes beneath.
                    writer.println("<TABLE>");
                    for (ListIterator it = indexNode.getChildren().
                                                              listIterator(); it.hasNext(); )
                    {
                        IndexNode subNode = (IndexNode) it.next();
                        java.net.URI uri = linkResolver.resolve(indexNode, subNode);
                        writer.print("<TR><TD ALIGN=CENTER>");
                        writer.print("<A HREF=\""+uri+"\">");
                        writer.print(escapeHtml(rangeLabel(subNode)));
                        writer.println("</A>");
                        writer.print("<TD ALIGN=LEFT>");
                        writer.print("<SMALL>[");
                        writer.print(subNode.getObjectCount()
                                                        +" "+translate("individuals"));
                        writer.print("]</SMALL>");
                    }
                    writer.println("</TABLE>");
                }

        
                printNavigation(indexNode);
                // Type 1 gives links to the home page and the surnames index, the two page kinds
                // other than this one.
                printIndexLinks(indexNode, indexBuilder, 1);
                writer.println("</DIV>");
            }
            else if (indexTree == indexBuilder.surnameTree) {
                printGroupPage(indexNode);
            }
        }
    }

    /**
     * Mirrors printPersonsHeading with the surnames title.
     */
    protected void printSurnamesHeading(IndexNode indexNode)
    {
        writer.println("<H2>"+translate("Index of Surnames")+"</H2>");
        writer.println("<H3>("+escapeHtml(rangeLabel(indexNode))+")</H3>");
    }

    /**
     * super.init runs before any of this class's translations are stored.
     */
    @Override
    protected final void init()
    {
        super.init();
        Locale locale;
        locale = new Locale("en");      // English
        
        // Each block rebinds locale and stores translations under the same English keys that
        // translate is called with elsewhere in this class.
        locale = new Locale("fr");      // French
        translations.store("UP", locale, "PLUS HAUT");
        translations.store("BACK", locale, "PR\u00c9C\u00c9DENT");
        translations.store("NEXT", locale, "SUIVANT");
        translations.store("PERSONS", locale, "PERSONNES");
        translations.store("SURNAMES", locale, "NOMS DE FAMILLE");
        translations.store("Index of Persons", locale, "Index des Personnes");
        translations.store("Index of Surnames", locale, "Index des Noms de Famille");
        translations.store("EMAIL", locale, "Auteur");
        translations.store("HOME", locale, "PAGE D'ACCUEIL");
        translations.store("individuals", locale, "personnes");
        translations.store("surnames", locale, "noms de famille");
        
        locale = new Locale("nl");      // Dutch
        translations.store("UP", locale, "OMHOOG");
        translations.store("BACK", locale, "VORIGE");
        translations.store("NEXT", locale, "VOLGENDE");
        translations.store("PERSONS", locale, "PERSONEN");
        translations.store("SURNAMES", locale, "ACHTERNAMEN");
        translations.store("Index of Persons", locale, "Lijst van personen");
        translations.store("Index of Surnames", locale, "Lijst van achternamen");
        translations.store("EMAIL", locale, "Auteur");
        translations.store("HOME", locale, "HOME");
        translations.store("individuals", locale, "personen");
        translations.store("surnames", locale, "achternamen");
        
        locale = new Locale("de");      // German
        translations.store("UP", locale, "NACH OBEN");
        translations.store("BACK", locale, "VORHERIGE");
        translations.store("NEXT", locale, "FOLGENDE");
        translations.store("PERSONS", locale, "PERSONEN");
        translations.store("SURNAMES", locale, "FAMILIENNAMEN");
        translations.store("Index of Persons", locale, "Index der Personen");
        translations.store("Index of Surnames", locale, "Index der Familiennamen");
        translations.store("EMAIL", locale, "Autor");
        translations.store("HOME", locale, "HOME");
        translations.store("individuals", locale, "Personen");
        translations.store("surnames", locale, "Familiennamen");
        
        locale = new Locale("no");      // Norwegian
        translations.store("UP", locale, "OPP");
        translations.store("BACK", locale, "TILBAKE");
        translations.store("NEXT", locale, "NESTE");
        translations.store("PERSONS", locale, "PERSONER");
        translations.store("SURNAMES", locale, "FAMILIER");
        translations.store("Index of Persons", locale, "Index p\u00e5 personer");
        translations.store("Index of Surnames", locale, "Index p\u00e5 familie");
        translations.store("EMAIL", locale, "Forfatter");
        translations.store("HOME", locale, "HJEMMESIDE");
        translations.store("individuals", locale, "personer");
        translations.store("surnames", locale, "etternavn");
        
        locale = new Locale("it");      // Italian
        translations.store("UP", locale, "SOPRA");
        translations.store("BACK", locale, "PRECEDENTE");
        translations.store("NEXT", locale, "SEGUENTE");
        translations.store("PERSONS", locale, "PERSONE");
        translations.store("SURNAMES", locale, "COGNOMI");
        translations.store("Index of Persons", locale, "Indice delle Persone");
        translations.store("Index of Surnames", locale, "Indice dei Cognomi");
        translations.store("EMAIL", locale, "Autore");
        translations.store("HOME", locale, "HOME");
        translations.store("individuals", locale, "individui");
        translations.store("surnames", locale, "cognomi");

        locale = new Locale("sv");      // Swedish
        translations.store("UP", locale, "UPP");
        translations.store("BACK", locale, "TILLBAKA");
        translations.store("NEXT", locale, "N\u00c4STA");
        translations.store("PERSONS", locale, "PERSONER");
        translations.store("SURNAMES", locale, "FAMILJER");
        translations.store("Index of Persons", locale, "Personindex");
        translations.store("Index of Surnames", locale, "Familjeindex");
        translations.store("EMAIL", locale, "F\u00f6rfattare");
        translations.store("HOME", locale, "HEMSIDA");
        translations.store("individuals", locale, "personer");
        
        locale = new Locale("da");      // Danish
        translations.store("UP", locale, "OP");
        translations.store("BACK", locale, "TILBAGE");
        translations.store("NEXT", locale, "N\u00c6STE");
        translations.store("PERSONS", locale, "PERSONER");
        translations.store("SURNAMES", locale, "EFTERNAVNE");
        translations.store("Index of Persons", locale, "Personregister");
        translations.store("Index of Surnames", locale, "Efternavnsregister");
        translations.store("EMAIL", locale, "Forfatter");
        translations.store("HOME", locale, "HJEMMESIDE");
        translations.store("individuals", locale, "personer");
        translations.store("surnames", locale, "efternavne");
        
        locale = new Locale("fi");      // Finnish
        translations.store("UP", locale, "YL\u00d6S");
        translations.store("BACK", locale, "TAKAISIN");
        translations.store("NEXT", locale, "SEURAAVA");
        translations.store("PERSONS", locale, "HENKIL\u00d6T");
        translations.store("SURNAMES", locale, "SUKUNIMET");
        translations.store("Index of Persons", locale, "Henkil\u00f6hakemisto");
        translations.store("Index of Surnames", locale, "Sukunimihakemisto");
        translations.store("EMAIL", locale, "Kirjoittaja");
        translations.store("HOME", locale, "KOTISIVU");
        translations.store("individuals", locale, "henkil\u00f6\u00e4");
        translations.store("surnames", locale, "sukunimet");
        
        locale = new Locale("sl");      // Slovenian
        translations.store("UP", locale, "OSNOVNO KAZALO OSEB");
        translations.store("BACK", locale, "PREJ\u0160NJE KAZALO OSEB");
        translations.store("NEXT", locale, "NASLEDNJE KAZALO OSEB");
        translations.store("PERSONS", locale, "KAZALO OSEB");
        translations.store("SURNAMES", locale, "SEZNAM PRIIMKOV");
        translations.store("Index of Persons", locale, "Kazalo oseb");
        translations.store("Index of Surnames", locale, "Kazalo priimkov");
        translations.store("EMAIL", locale, "Avtor");
        translations.store("HOME", locale, "Rodovniki znanih Slovencev");
        translations.store("individuals", locale, "oseb");
        translations.store("surnames", locale, "priimkov");
        
        locale = new Locale("pt");      // Portuguese
        translations.store("UP", locale, "ACIMA");
        translations.store("BACK", locale, "ANTERIORES");
        translations.store("NEXT", locale, "SEGUINTES");
        translations.store("PERSONS", locale, "PESSOAS");
        translations.store("SURNAMES", locale, "SOBRENOMES");
        translations.store("Index of Persons", locale, "\u00cdndice das Pessoas");
        translations.store("Index of Surnames", locale, "\u00cdndice dos Sobrenomes");
        translations.store("EMAIL", locale, "Autor");
        translations.store("HOME", locale, "HOME");
        translations.store("individuals", locale, "pessoas");
        translations.store("surnames", locale, "sobrenomes");
        
        locale = new Locale("af");      // Afrikaans
        translations.store("UP", locale, "NA BO");
        translations.store("BACK", locale, "TERUG");
        translations.store("NEXT", locale, "VOLGENDE");
        translations.store("PERSONS", locale, "PERSONE");
        translations.store("SURNAMES", locale, "VANNE");
        translations.store("Index of Persons", locale, "Lys van persone");
        translations.store("Index of Surnames", locale, "Lys van vanne");
        translations.store("EMAIL", locale, "Outeur");
        translations.store("HOME", locale, "HOME");
        translations.store("individuals", locale, "persone");
        translations.store("surnames", locale, "vanne");
    }

    /**
     * Writes the <code>TITLE</code> element to the output stream. 
     */
    @Override
    protected final void writeTitle(Object object)
    {
        // Write the title.
        writer.print("<TITLE>");
        // Only index nodes get a title text, their range label; for a builder (the home page) the
        // TITLE element is left empty.
        if (object instanceof IndexNode)
        {
            String title = rangeLabel((IndexNode) object);
            writer.print(escapeHtml(title));
        }
        writer.println("</TITLE>");
    }
}
