/*
 * Exercises the HTML pages rendered for a GEDCOM: the home summary, the persons and surnames index
 * trees, the person, family, note, source and raw record pages, and how the language, font size,
 * preformatted text and pedigree depth options change them. The shared GED text holds five
 * individuals in two families, plus notes and sources that cite each other, a media object and a
 * repository; several tests reuse it with small edits. Tests open a file, follow page names, and
 * check both the HTML and the object that content() reports. An option change is checked on the
 * next follow after it.
 */
package com.allavo.android.gedcomviewer;

import static org.junit.Assert.*;

import com.allavo.gedcom.BaseRecord;
import com.allavo.gedcom.IndividualRecord;
import com.allavo.html.IndexBuilder;
import com.allavo.html.IndexNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home, index and record pages, and the options they read. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest extends PagesBase
{
    /**
     * I1 carries two names, birth, death, occupation, an LDS baptism, parents in F1, its own
     * family F2 (wife I4, child I5), a note record, a source citation with a page and a nested
     * note citing SRC2, and a media object. F2 adds MARR, SLGS and RIN. NOTE1 and SRC1 both cite
     * SRC2, so footnotes chain. The trailing empty string ends the text with a newline.
     */
    static final String GED = String.join("\n",
        "0 HEAD", "1 SOUR TESTPROG", "1 FILE family.ged", "1 DATE 1 JAN 2000", "1 COPR Copyright Test",
        "1 CHAR UTF-8", "1 SUBM @U1@", "0 @U1@ SUBM", "1 NAME Sub Mitter",
        "0 @I1@ INDI", "1 NAME John /Smith/", "1 NAME Johnny /Smyth/", "1 SEX M",
        "1 BIRT", "2 DATE 1 JAN 1900", "2 PLAC Boston, Suffolk", "1 DEAT", "2 DATE 2 FEB 1970", "2 PLAC Paris",
        "1 OCCU Carpenter", "1 BAPL", "2 DATE 3 MAR 1910", "1 FAMC @F1@", "1 FAMS @F2@", "1 NOTE @NOTE1@",
        "1 SOUR @SRC1@", "2 PAGE 12", "2 NOTE cited note", "3 SOUR @SRC2@",
        "1 OBJE", "2 FILE photo.jpg", "2 TITL Portrait", "2 NOTE photo note",
        "0 @I2@ INDI", "1 NAME Adam /Smith/", "1 FAMS @F1@", "0 @I3@ INDI", "1 NAME Eve /Jones/", "1 FAMS @F1@",
        "0 @I4@ INDI", "1 NAME Mary /Brown/", "1 FAMS @F2@", "0 @I5@ INDI", "1 NAME Kid /Smith/", "1 FAMC @F2@",
        "0 @F1@ FAM", "1 HUSB @I2@", "1 WIFE @I3@", "1 CHIL @I1@",
        "0 @F2@ FAM", "1 HUSB @I1@", "1 WIFE @I4@", "1 CHIL @I5@", "1 MARR", "2 DATE 5 JUN 1925",
        "2 PLAC Boston", "1 SLGS", "2 DATE 6 JUN 1926", "1 RIN 77",
        "0 @NOTE1@ NOTE A note <b>record</b>", "1 SOUR @SRC1@", "2 NOTE nested", "3 SOUR @SRC2@",
        "0 @SRC1@ SOUR", "1 TITL First source", "1 NOTE source note", "2 SOUR @SRC2@",
        "0 @SRC2@ SOUR", "1 TITL Second source", "0 @R1@ REPO", "1 NAME A Repository", "0 TRLR", "");

    @Test
    public void homePageSummarisesHeaderAndLinksIndexes() throws Exception
    {
        String home = open("home.ged", GED);
        // The counts follow from the text: five INDI, two FAM, and four surnames (Smith, Smyth,
        // Jones, Brown). The header date appears reformatted.
        assertContains(home, "<H2>family.ged</H2>", "5 <A HREF=\"persons\">individuals</A>, 2 families, "
            + "4 <A HREF=\"surnames\">surnames</A>", "Jan 1, 2000", "Copyright Test", "Sub Mitter");
        // The home page's content is the index builder itself, and its two links show the roots of
        // the builder's two trees.
        IndexBuilder index = viewer.currentEntry.viewContext;
        assertSame(index, content());
        follow("persons");
        assertSame(index.personTree.getRoot(), content());
        follow("surnames");
        assertSame(index.surnameTree.getRoot(), content());
    }

    @Test
    public void indexPagesFormTreesInLocaleOrder() throws Exception
    {
        // Swedish collation decides where names starting with Å and Ö fall.
        options.set("LANGUAGE", "sv");
        options.set("FONT_SIZE_POINTS", Integer.valueOf(36)); // narrow pages: trees of two levels
        StringBuilder ged = new StringBuilder("0 HEAD\n1 CHAR UTF-8\n");
        String[] names = {"Eva /\u00c5berg/", "Olof /Berg/", "Anna /Zorn/", "Per /Berg/", "Lars /Ek/",
            "Karl /Alm/", "Nils /\u00d6st/", "Bo /Zorn/"};
        for (int i = 0; i < names.length; i++) {
            // Each ID follows its array position, so I5 is Karl Alm and I0 is Eva Åberg.
            ged.append("0 @I" + i + "@ INDI\n1 NAME " + names[i] + "\n");
        }
        open("index.ged", ged + "0 TRLR\n");

        String root = follow("persons");
        // With the large font the root page lists sub-pages under ../persons/ instead of persons
        // directly, and entries() descends into them.
        assertContains(root, "HREF=\"../persons/");
        // Swedish order: Å and Ö after Z.
        assertEquals(Arrays.asList("Karl Alm=../I5", "Olof Berg=../I1", "Per Berg=../I3", "Lars Ek=../I4",
            "Anna Zorn=../I2", "Bo Zorn=../I7", "Eva \u00c5berg=../I0", "Nils \u00d6st=../I6"),
            entries("persons", root));
        // Links on index pages are relative to the persons directory, so ../I0 reaches the record
        // page.
        assertContains(follow("../I0"), "Eva \u00c5berg");
        assertEquals("I0", ((IndividualRecord) content()).getIdentifier());

        // Eight persons share six surnames: Berg and Zorn have two bearers each.
        List<String> surnames = entries("surnames", follow("surnames"));
        assertEquals(6, surnames.size());
        List<String> order = new ArrayList<String>();
        for (String entry : surnames) {
            String surname = entry.substring(0, entry.indexOf('='));
            order.add(surname);
            // Each surname links to the persons page that lists its first bearer.
            follow(entry.substring(entry.indexOf('=') + 1));
            assertTrue(entry, content() instanceof IndexNode);
            // The followed page must hold a link whose text ends in the surname, that is, a full
            // name of one of its bearers.
            assertContains(page(), " " + surname + "</A>");
        }
        assertEquals(Arrays.asList("Alm", "Berg", "Ek", "Zorn", "\u00c5berg", "\u00d6st"), order);
    }

    /** The entries of an index page and the pages below it, as "text=href", in page order. */
    private List<String> entries(String tree, String html) throws Exception
    {
        List<String> entries = new ArrayList<String>();
        for (String[] link : links(html)) {
            // A link into the same tree's subdirectory is a sub-page and is expanded recursively
            // in its place, which keeps page order; any other link is a leaf entry. The links are
            // taken from the html argument before any follow, so moving to a sub-page does not
            // disturb the loop.
            if (link[0].startsWith("../" + tree + "/")) {
                entries.addAll(entries(tree, follow(link[0])));
            } else {
                entries.add(link[1] + "=" + link[0]);
            }
        }
        return entries;
    }

    @Test
    public void personPageShowsFamilyFootnotesAndLinks() throws Exception
    {
        open("person.ged", GED);
        // I1's page must show every kind of data in the text: the alternate name, events with date
        // and place, parents, its own family with spouse and child, the family's events, media,
        // and note and source citations with a page and a nested citation.
        String html = follow("I1");
        assertContains(html, "<A NAME=\"I1\">John Smith</A>", "<EM>Name</EM>: Johnny Smyth",
            "<EM>BIRT</EM>: Jan 1, 1900, Boston, Suffolk", "<EM>DEAT</EM>: Feb 2, 1970, Paris",
            "<EM>OCCU</EM>: Carpenter", "<EM>BAPL</EM>: Mar 3, 1910",
            "Father: </B><A HREF=\"I2\">Adam Smith</A>", "Mother: </B><A HREF=\"I3\">Eve Jones</A>",
            "<A HREF=\"F2\">Family 1</A>", "<A HREF=\"I4\">Mary Brown</A>", "<LI> <A HREF=\"I5\">Kid Smith</A>",
            "<EM>MARR</EM>: Jun 5, 1925, Boston", "<EM>SLGS</EM>: Jun 6, 1926", "<LI><EM>RIN</EM>: 77",
            "[<A HREF=\"photo.jpg\">Portrait</A>]", "photo note", "<A HREF=\"NOTE1\">[NOTE1]</A>",
            "<A HREF=\"SRC1\">[SRC1]</A>", " p. 12", "cited note", "<A HREF=\"SRC2\">[SRC2]</A>");
        assertFootnotesReached(html);
        for (String[] link : links(html)) {
            // Only links shaped like record IDs (capital letters, then digits) are followed, which
            // leaves out media links such as photo.jpg; each must show the record with that ID.
            if (link[0].matches("[A-Z]+\\d+")) {
                follow(link[0]);
                assertEquals(link[0], ((BaseRecord) content()).getIdentifier());
            }
        }
    }

    @Test
    public void familyNoteSourceAndOtherRecordPages() throws Exception
    {
        // The repository gets a NOTE of x, 120 spaces and y (122 characters), which forces a long
        // value to be split on the raw page.
        open("records.ged", GED.replace("1 NAME A Repository", "1 NAME A Repository\n1 NOTE x" + " ".repeat(120) + "y"));
        // The family title joins the spouses' names, and the children table gives each child's
        // birth date and place and, for I1, his own marriage from F2.
        assertContains(follow("F1"), "<H2 ALIGN=CENTER><A NAME=\"F1\"></A>Adam Smith / Eve Jones</H2>",
            "Husband: </B><B><A HREF=\"I2\">Adam Smith</A>", "Wife: </B><B><A HREF=\"I3\">Eve Jones</A>",
            "<B>CHILDREN</B>", "Name: <TD><A HREF=\"I1\">John Smith</A>",
            "Born: <TD WIDTH=\"30%\">Jan 1, 1900<TD ALIGN=RIGHT WIDTH=\"10%\">at: <TD WIDTH=\"40%\">Boston, Suffolk",
            "Married: <TD>Jun 5, 1925<TD ALIGN=RIGHT>at: <TD>Boston");

        String note = follow("NOTE1");
        assertContains(note, "<A NAME=\"NOTE1\">[NOTE1]</A>", "A note <b>record</b>",
            "<A HREF=\"SRC1\">[SRC1]</A>", "nested", "<A HREF=\"SRC2\">[SRC2]</A>");
        assertFootnotesReached(note);

        String source = follow("SRC1");
        assertContains(source, "<A NAME=\"SRC1\">[SRC1]</A>", "<EM>TITL</EM>: First source", "source note",
            "<A HREF=\"SRC2\">[SRC2]</A>");
        assertFootnotesReached(source);

        // A long value with only spaces before the cut is cut at the 99th character all the same.
        assertContains(follow("R1"), "<A NAME=\"R1\">R1</A></H2><PRE>\n0 @R1@ REPO \n1 NAME A Repository\n"
            + "1 NOTE x" + " ".repeat(98) + "\n1 CONC " + " ".repeat(22) + "y\n");
    }

    @Test
    public void optionsPreformattedTextFontSizeAndPedigree() throws Exception
    {
        open("options.ged", GED);
        // By default the font is 12pt and the note is written as HTML inside P, with its markup
        // kept.
        assertContains(follow("NOTE1"), "BODY { font-size: 12pt }", "<P>\nA note <b>record</b>\n</P>");
        options.set("PREFORMATTED_TEXT", Boolean.TRUE);
        options.set("FONT_SIZE_POINTS", Integer.valueOf(20));
        // With PREFORMATTED_TEXT set, the note goes inside PRE with its markup escaped; the new
        // font size applies to index pages too.
        assertContains(follow("NOTE1"), "BODY { font-size: 20pt }", "<PRE>\nA note &lt;b&gt;record&lt;/b&gt;\n</PRE>");
        assertContains(follow("persons"), "BODY { font-size: 20pt }");

        // Without PEDIGREE_DEPTH the page has no PRE block, so the substring taken after the
        // option is set can only be the pedigree.
        assertFalse(follow("I5").contains("<PRE>"));
        options.set("PEDIGREE_DEPTH", Integer.valueOf(3));
        String html = follow("I5");
        String pedigree = html.substring(html.indexOf("<PRE>"), html.indexOf("</PRE>"));
        // Depth 3 reaches I5, its parents I1 and I4, and the grandparents I2 and I3 through F1;
        // each ancestor's link text starts with an underscore.
        assertContains(pedigree, "<A HREF=\"I5\">Kid Smith", "<A HREF=\"I1\">_John Smith", "<A HREF=\"I4\">_Mary Brown",
            "<A HREF=\"I2\">_Adam Smith", "<A HREF=\"I3\">_Eve Jones");
    }

    @Test
    public void eachLanguageGivesItsOwnLabels() throws Exception
    {
        String[][] labels = {
            // language, Father + separator, individuals
            {null, "Father: ", "individuals"}, {"fr", "P\u00e8re : ", "personnes"}, {"nl", "Vader: ", "personen"},
            {"de", "Vater: ", "Personen"}, {"no", "Far: ", "personer"}, {"it", "Padre : ", "individui"},
            {"sv", "Far: ", "personer"}, {"da", "Far: ", "personer"}, {"fi", "Is\u00e4: ", "henkil\u00f6\u00e4"},
            {"sl", "O\u010de: ", "oseb"}, {"pt", "Pai: ", "pessoas"}, {"af", "Vader: ", "persone"}};
        open("language.ged", GED);
        for (String[] label : labels) {
            // A null code clears LANGUAGE instead of setting it, which checks the default English
            // labels.
            if (label[0] == null) {
                options.clearValue("LANGUAGE");
            } else {
                options.set("LANGUAGE", label[0]);
            }
            // The same pages are followed again after every change, so each render must pick up
            // the language currently in force.
            assertContains(follow("I1"), "<B>" + label[1] + "</B><A HREF=\"I2\">");
            assertContains(follow("index"), "<A HREF=\"persons\">" + label[2] + "</A>");
        }
    }
}
