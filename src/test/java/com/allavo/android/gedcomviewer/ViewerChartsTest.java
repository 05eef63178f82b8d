/*
 * Tests the ancestors and descendants charts opened from a person page's menu. It covers which
 * boxes each chart shows under the default generation limits, the person-count limits, a zero
 * limit meaning no limit, cycle reports, tapping a box to open its person, and the zoom steps and
 * bounds, including after the activity is recreated. Most tests use the seven-generation family
 * built by line(). The chart limits set through Preferences are cleared after each test.
 */
package com.allavo.android.gedcomviewer;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allavo.util.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/** Jobs 4 and 5: the ancestors and descendants charts. */
@RunWith(RobolectricTestRunner.class)
public class ViewerChartsTest
{
    /**
     * The four chart limits; restoreLimits clears each one after every test.
     */
    private static final String[] LIMITS = {"MAX_ANCESTORS", "MAX_ANCESTOR_GENS", "MAX_DESCENDANTS", "MAX_DESCENDANT_GENS"};

    /** Seven generations of fathers G6 > G5 > ... > G0; G0's mother is M and G5's brothers X and Y. */
    private static String line()
    {
        StringBuilder g = new StringBuilder("0 HEAD\n");
        for (int k = 0; k <= 6; k++) {
            g.append("0 @G" + k + "@ INDI\n1 NAME G" + k + " /Line/\n");
            // G k is the child in family F(k+1) and the husband in F k, so G0 has no FAMS and G6
            // has no FAMC.
            g.append(k < 6 ? "1 FAMC @F" + (k + 1) + "@\n" : "").append(k > 0 ? "1 FAMS @F" + k + "@\n" : "");
        }
        // M is the wife in F1, which makes her G0's mother; X and Y are further children of F6,
        // which makes them G5's brothers.
        g.append("0 @M@ INDI\n1 NAME M /Line/\n1 FAMS @F1@\n0 @X@ INDI\n1 NAME X /Line/\n1 FAMC @F6@\n"
            + "0 @Y@ INDI\n1 NAME Y /Line/\n1 FAMC @F6@\n");
        for (int k = 1; k <= 6; k++) {
            // F k joins husband G k to child G(k-1).
            g.append("0 @F" + k + "@ FAM\n1 HUSB @G" + k + "@\n1 CHIL @G" + (k - 1) + "@\n");
            g.append(k == 1 ? "1 WIFE @M@\n" : "").append(k == 6 ? "1 CHIL @X@\n1 CHIL @Y@\n" : "");
        }
        return g.append("0 TRLR\n").toString();
    }

    private final ViewerFixture v = new ViewerFixture();

    @After
    public void restoreLimits()
    {
        for (String limit : LIMITS) {
            Preferences.getInstance().clearValue(limit);
        }
    }

    /** Opens a person's chart through the menu; returns what it shows, one box a line. */
    private String chart(String person, String item) throws Exception
    {
        v.menu("Persons");
        v.link(person);
        v.menu(item);
        // Drops the app title line, so only boxes, ellipsis lines and dialog text remain.
        return v.d.text().replace("\nGEDCOM Viewer", "");
    }

    private static float boxSize(ScrollContainer chart, String name)
    {
        return find(chart, name).getTextSize();
    }

    /** The heights of the gaps between the boxes. */
    private static Set<Integer> gaps(View view, Set<Integer> heights)
    {
        // A gap is an empty TextView with a minimum height; boxes always have text.
        if (view instanceof TextView && ((TextView) view).getText().length() == 0
            && ((TextView) view).getMinHeight() > 0) {
            heights.add(((TextView) view).getMinHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                gaps(((ViewGroup) view).getChildAt(i), heights);
            }
        }
        return heights;
    }

    private static PersonTextView find(View view, String name)
    {
        // Returns the first PersonTextView, searching depth-first, whose text equals the name.
        if (view instanceof PersonTextView && name.contentEquals(((PersonTextView) view).getText())) {
            return (PersonTextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PersonTextView found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void assertTraced(String message)
    {
        // The tracing progress dialog must have been shown and already closed by the time the
        // chart is checked.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && message.contentEquals(Shadows.shadowOf((ProgressDialog) dialog).getMessage())) {
                assertFalse(dialog.isShowing());
                return;
            }
        }
        fail("no \"" + message + "\" dialog");
    }

    /** Taps a person's box, checks the page it opens, and comes back to the chart. */
    private void tap(String name, String page) throws Exception
    {
        v.d.press(name);
        v.await();
        // The tap must open that person's page; Back then returns to the chart for the checks that
        // follow.
        assertEquals(page, v.page());
        v.menu("Back");
    }

    /** Zoom In and Zoom Out scale the chart, its boxes and all gaps between them by 1.2. */
    private void zoom(String box) throws Exception
    {
        ScrollContainer chart = (ScrollContainer) v.a.currentEntry.view;
        assertEquals("Zoom In+ Zoom Out+", v.states("Zoom In", "Zoom Out"));
        // The starting scale is 0.75; one Zoom In multiplies by 1.2 to give 0.9, and two Zoom Outs
        // divide by 1.2 twice: 0.9 / 1.2 / 1.2 = 0.625.
        assertEquals(0.75f, chart.getTextScale(), 1e-6);
        float size = boxSize(chart, box);
        v.menu("Zoom In");
        assertEquals(0.9f, chart.getTextScale(), 1e-6);
        // Box text size follows the scale, so it grows to 1.2 times its size at 0.75.
        assertEquals(size * 1.2f, boxSize(chart, box), 1e-3);
        v.menu("Zoom Out");
        v.menu("Zoom Out");
        assertEquals(0.625f, chart.getTextScale(), 1e-6);
        assertEquals(size / 1.2f, boxSize(chart, box), 1e-3);
        // After zooming, every gap still shares one height.
        assertEquals(1, gaps(chart, new HashSet<Integer>()).size());
    }

    @Test
    public void ancestorsChartShowsFiveGenerationsAndOpensTappedPersons() throws Exception
    {
        v.open(line());
        // The default limits show G0 through G4 plus M, five generations, with a ... line above G4
        // for the ancestors that are cut off.
        assertEquals("...\n[G4 Line]\n[G3 Line]\n[G2 Line]\n[G1 Line]\n[M Line]\n[G0 Line]", chart("G0 Line", "Ancestors"));
        assertTraced("Tracing ancestors...");
        tap("M Line", "M: M Line");
        assertTrue(v.a.currentEntry.view instanceof AncestorsScreen);
        zoom("G1 Line");
    }

    @Test
    public void descendantsChartShowsFiveGenerationsAndOpensTappedPersons() throws Exception
    {
        v.open(line());
        // G6 down to G2 is five generations; the ... line marks the cut below G2, and X and Y,
        // G6's other children, follow it in text order.
        assertEquals("[G6 Line]\n[G5 Line]\n[G4 Line]\n[G3 Line]\n[G2 Line]\n...\n[X Line]\n[Y Line]",
            chart("G6 Line", "Descendants"));
        assertTraced("Tracing descendants...");
        tap("X Line", "X: X Line");
        assertTrue(v.a.currentEntry.view instanceof DescendantsView);
        zoom("G5 Line");
    }

    @Test
    public void personLimitsCutAndZeroLimitsShowAll() throws Exception
    {
        // The charts declare the limits with their defaults first, so that clearValue restores them.
        Class.forName(AncestorsScreen.class.getName());
        Class.forName(DescendantsView.class.getName());
        // With both person limits at 2, the ancestors chart keeps only G0 and the descendants
        // chart only G6; the persons left out appear as ... lines.
        Preferences.getInstance().set("MAX_ANCESTORS", 2);
        Preferences.getInstance().set("MAX_DESCENDANTS", 2);
        v.open(line());
        assertEquals("...\n...\n[G0 Line]", chart("G0 Line", "Ancestors"));
        assertEquals("[G6 Line]\n...\n...\n...", chart("G6 Line", "Descendants"));
        for (String limit : LIMITS) {
            // Setting every limit to 0 lifts them all: all eight ancestors (G0 to G6 and M) and
            // all nine descendants (G6 to G0, X and Y) appear.
            Preferences.getInstance().set(limit, 0);
        }
        assertEquals("[G6 Line]\n[G5 Line]\n[G4 Line]\n[G3 Line]\n[G2 Line]\n[G1 Line]\n[M Line]\n[G0 Line]",
            chart("G0 Line", "Ancestors"));
        assertEquals("[G6 Line]\n[G5 Line]\n[G4 Line]\n[G3 Line]\n[G2 Line]\n[G1 Line]\n[G0 Line]\n[X Line]\n[Y Line]",
            chart("G6 Line", "Descendants"));
    }

    @Test
    public void cyclesAreReported() throws Exception
    {
        // A is B's father and B is A's father.
        v.open("0 HEAD\n0 @A@ INDI\n1 NAME A /Loop/\n1 FAMC @F1@\n1 FAMS @F2@\n"
            + "0 @B@ INDI\n1 NAME B /Loop/\n1 FAMC @F2@\n1 FAMS @F1@\n"
            + "0 @F1@ FAM\n1 HUSB @B@\n1 CHIL @A@\n0 @F2@ FAM\n1 HUSB @A@\n1 CHIL @B@\n0 TRLR\n");
        // The cycle is reported as the families and persons walked until the starting family
        // recurs, going up from A's parent family F1.
        assertEquals("A cycle of ancestors has been detected in the GEDCOM:\nF1 A F2 B F1\n[OK]",
            chart("A Loop", "Ancestors"));
        v.d.press("OK");
        v.menu("Back");
        // Going down from A starts at A's own family, F2.
        assertEquals("A cycle of descendants has been detected in the GEDCOM:\nF2 A F1 B F2\n[OK]",
            chart("A Loop", "Descendants"));
    }

    @Test
    public void chartScaleStaysWithinBoundsAndSurvivesRecreation() throws Exception
    {
        // The activity is built through a controller so that it can be recreated later, and the
        // driver is pointed at it by hand.
        ActivityController<GedcomViewerActivity> c = Robolectric.buildActivity(GedcomViewerActivity.class,
            ViewerFixture.intent(ViewerFixture.write("test.ged", line()))).setup();
        v.d = new AppDriver();
        v.d.activity = v.a = c.get();
        v.await();
        chart("G6 Line", "Descendants");
        // Twenty zoom-ins stop at the upper bound of 16, and forty zoom-outs stop at the lower
        // bound of 0.0625.
        for (int i = 0; i < 20; i++) v.menu("Zoom In");
        assertEquals(16f, ((ScrollContainer) v.a.currentEntry.view).getTextScale(), 1e-6);
        for (int i = 0; i < 40; i++) v.menu("Zoom Out");
        assertEquals(0.0625f, ((ScrollContainer) v.a.currentEntry.view).getTextScale(), 1e-6);
        // One Zoom In from 0.0625 gives 0.075; after recreate, both the scale and the box size
        // must keep these values instead of going back to 0.75.
        v.menu("Zoom In");
        float size = boxSize((ScrollContainer) v.a.currentEntry.view, "G5 Line");
        c.recreate();
        v.d.activity = v.a = c.get();
        v.await();
        assertEquals(0.075f, ((ScrollContainer) v.a.currentEntry.view).getTextScale(), 1e-6);
        assertEquals(size, boxSize((ScrollContainer) v.a.currentEntry.view, "G5 Line"), 1e-3);
    }
}
