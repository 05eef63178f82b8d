/*
 * Base for page tests. open writes a GEDCOM through ViewerFixture and keeps its viewer activity.
 * follow and page return the HTML the fixture reports after a tap or a wait, and content reads
 * what the viewer's current GedcomWebView shows. The fixture is set only by open, so the other
 * instance methods need open to have run first. The option store is shared across tests, so every
 * option in OPTIONS is cleared after each test.
 */
package com.allavo.android.gedcomviewer;

import static org.junit.Assert.*;

import com.allavo.util.OptionStore;
import com.allavo.util.Preferences;

import org.junit.After;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens a GEDCOM in the viewer as the file list does, and follows page links as a tap does: each
 * page is the HTML that GedcomWebView hands its WebView.
 */
abstract class PagesBase
{
    /**
     * A subclass may set any of these; an option missing from this list would keep its value into
     * the next test.
     */
    static final String[] OPTIONS =
        {"LANGUAGE", "FONT_SIZE_POINTS", "PREFORMATTED_TEXT", "PEDIGREE_DEPTH", "NO_LDS_ORDINANCES", "INCLUDE_IMAGES"};

    final OptionStore options = Preferences.getInstance();

    GedcomViewerActivity viewer;

    private ViewerFixture fixture;

    @After
    public void clearOptions()
    {
        for (String name : OPTIONS) {
            options.clearValue(name);
        }
    }

    /** Writes the GEDCOM and opens it in the viewer; returns the home page. */
    String open(String name, String gedcom) throws Exception
    {
        fixture = new ViewerFixture().open(name, gedcom);
        viewer = fixture.a;
        return fixture.html();
    }

    /** Taps a link of the current page; returns the page it opens. */
    String follow(String href) throws Exception
    {
        fixture.follow(href);
        return fixture.html();
    }

    String page() throws Exception
    {
        fixture.await();
        return fixture.html();
    }

    /** What the current page shows: a record, an index node or the index. */
    Object content()
    {
        return ((GedcomWebView) viewer.currentEntry.view).getContent();
    }

    /** The links of a page, each as {href, text}. */
    static List<String[]> links(String html)
    {
        List<String[]> links = new ArrayList<String[]>();
        // Matches only uppercase A HREF with double quotes, and the link text stops at the first
        // <, so text that holds markup is cut at its first tag.
        Matcher m = Pattern.compile("<A HREF=\"([^\"]*)\">([^<]*)").matcher(html);
        while (m.find()) {
            links.add(new String[]{m.group(1), m.group(2)});
        }
        return links;
    }

    static void assertContains(String html, String... parts)
    {
        for (String part : parts) {
            assertTrue("missing " + part + " in\n" + html, html.contains(part));
        }
    }

    /** Every in-page link (#S1, #N1, #O1) reaches exactly one printed anchor. */
    static void assertFootnotesReached(String html)
    {
        List<String> anchors = new ArrayList<String>();
        Matcher m = Pattern.compile("<A NAME=\"([^\"]*)\">").matcher(html);
        while (m.find()) {
            anchors.add(m.group(1));
        }
        // An anchor printed twice makes the set smaller than the list; for example, anchors S1,
        // N1, S1 give a set of 2 against a list of 3.
        assertEquals("anchors printed twice: " + anchors, new HashSet<String>(anchors).size(), anchors.size());
        Set<String> targets = new HashSet<String>();
        for (String[] link : links(html)) {
            // Only in-page targets starting with # are checked; links to other pages are ignored.
            if (link[0].startsWith("#")) {
                targets.add(link[0].substring(1));
            }
        }
        // A page with no in-page link fails here, so the helper also requires that footnote links
        // exist.
        assertFalse(targets.isEmpty());
        assertTrue("unprinted footnotes " + targets + " in\n" + html, anchors.containsAll(targets));
    }
}
