/*
 * Checks edge rules of the generated HTML pages: how links resolve between each kind of page and
 * each target, hiding LDS ordinance events through an option, placeholder index pages for a file
 * with no header and no persons, the header and media output of the HTML writer, and the escaping
 * of odd record IDs in image tags. Each test opens a GEDCOM text through the inherited helpers,
 * sets any options before the follow that should see them, and then checks either the returned
 * HTML or the object that content() reports as shown.
 */
package com.allavo.android.gedcomviewer;

import static org.junit.Assert.*;

import com.allavo.gedcom.BaseRecord;
import com.allavo.gedcom.GedcomFile;
import com.allavo.html.HtmlGedcomWriter;
import com.allavo.html.IndexBuilder;
import com.allavo.html.IndexNode;
import com.allavo.html.LinkUriResolver;
import com.allavo.html.ReportWriter;
import com.allavo.html.WriterRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;

/** The rules and branches the pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class PagesRulesTest extends PagesBase
{
    @Test
    public void linksFromEachKindOfPageRouteToTheirTarget() throws Exception
    {
        open("links.ged", PagesTest.GED);
        IndexBuilder index = viewer.currentEntry.viewContext;
        BaseRecord family = viewer.currentEntry.tree.getRecord("F2");
        IndexNode node = index.surnameTree.getRoot();
        LinkUriResolver resolver = new LinkUriResolver();
        // Going from the surname root to the person root, the path climbs one directory and then
        // enters the persons tree, because index pages sit one level below record pages.
        assertEquals("../persons/0000000", resolver.resolve(node, index.personTree.getRoot()).toString());
        // The pages are a record, an index node and a list of nodes; the targets add null, which
        // must land on the index builder, and the builder itself.
        Object[] pages = {family, node, Collections.singletonList(node)};
        Object[] targets = {family, index.personTree.getRoot(), null, index};
        for (Object page : pages) {
            for (Object target : targets) {
                // Every page and target pair is resolved and followed, so a wrong relative path
                // shows up as the wrong shown object.
                follow(resolver.resolve(page, target).toString());
                Object shown = content();
                // A record target is checked by identifier; an index target must be the very same
                // object, and a null target must show the index builder.
                if (target == family) {
                    assertEquals("F2", ((BaseRecord) shown).getIdentifier());
                } else {
                    assertSame(target == null ? index : target, shown);
                }
            }
        }
    }

    @Test
    public void ldsOrdinancesHiddenByOptionAndExtraSpousesListed() throws Exception
    {
        // Appends family F3 before the trailer, with a wife, an _SPOUSE link to I2 and no husband.
        open("lds.ged", PagesTest.GED.replace("0 TRLR", "0 @F3@ FAM\n1 WIFE @I4@\n1 _SPOUSE @I2@\n0 TRLR"));
        // With NO_LDS_ORDINANCES set, BAPL on I1 and SLGS on F2 must vanish from the person page
        // while MARR and RIN stay.
        options.set("NO_LDS_ORDINANCES", Boolean.TRUE);
        String person = follow("I1");
        assertContains(person, "<EM>MARR</EM>", "<EM>RIN</EM>: 77");
        assertFalse(person.contains("BAPL") || person.contains("SLGS"));

        String family = follow("F3");
        // The _SPOUSE person is listed as Spouse, and the empty husband slot runs straight into
        // the rule before the Wife heading.
        assertContains(family, "Spouse: <B><A HREF=\"I2\">Adam Smith</A></B>",
            "<B>Husband: </B><TR><TD COLSPAN=5><HR NOSHADE SIZE=3>\n<TR><TD COLSPAN=5><B>Wife: </B>");
    }

    @Test
    public void fileWithoutHeaderOrPersonsKeepsIndexPages() throws Exception
    {
        // The only record is a note, so the file has neither a header nor individuals.
        String home = open("empty.ged", "0 @N1@ NOTE alone\n0 TRLR\n");
        assertContains(home, "<P>(The GEDCOM has no header record)</P>");
        for (String tree : new String[]{"persons", "surnames"}) {
            String html = follow(tree);
            // Both index trees still render, with a placeholder range heading and an empty table.
            assertContains(html, "<H3>(??? -- ???)</H3>\n<P>\n<TABLE>\n</TABLE>");
            assertTrue(content() instanceof IndexNode);
        }
    }

    @Test
    public void gedcomWriterTakesHeaderTitleAndMediaFromText() throws Exception
    {
        open("media.ged", PagesTest.GED);
        GedcomFile gedcom = viewer.currentEntry.tree;
        // The writer is driven by hand: it needs an output writer and a link resolver before
        // writeDocument, and the header goes first so that its FILE value becomes the title.
        HtmlGedcomWriter writer = new HtmlGedcomWriter();
        StringWriter out = new StringWriter();
        writer.setWriter(new PrintWriter(out));
        writer.setLinkResolver(new LinkUriResolver());
        writer.writeDocument(gedcom.getHeader());
        writer.writeDocument(gedcom.getRecord("I1"));
        // The OBJE's FILE and TITL become a bracketed link in I1's output.
        assertContains(out.toString(), "<TITLE>family.ged</TITLE>", "[<A HREF=\"photo.jpg\">Portrait</A>]");
    }

    @Test
    public void imageOfEachPersonKeepsItsIdInsideTheAttribute() throws Exception
    {
        // Adds a person whose ID contains a quote and a greater-than sign, both of which must be
        // escaped inside an HTML attribute.
        open("images.ged", PagesTest.GED.replace("0 TRLR", "0 @I\"9>@ INDI\n1 NAME Quo /Te/\n0 TRLR"));
        options.set("INCLUDE_IMAGES", Boolean.TRUE);
        // With INCLUDE_IMAGES set, each person page names its image after the record ID under
        // images/.
        assertContains(follow("I1"), "<IMG  src=\"images/I1.jpg\">");
        // Such an ID has no link; the viewer's own writer renders it as a tap would.
        ReportWriter writer = WriterRegistry.getInstance().getWriter("VIEWER_DEFAULT");
        StringWriter out = new StringWriter();
        writer.setWriter(new PrintWriter(out));
        writer.setLinkResolver(new LinkUriResolver());
        writer.writeDocument(viewer.currentEntry.tree.getRecord("I\"9>"));
        // The quote and the greater-than sign become &quot; and &gt;, so the src attribute stays
        // closed.
        assertContains(out.toString(), "<IMG  src=\"images/I&quot;9&gt;.jpg\">");
    }
}
