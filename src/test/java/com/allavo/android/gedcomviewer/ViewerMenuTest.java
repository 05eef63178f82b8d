/*
 * Checks that the viewer's options menu follows the page shown, reading each item as "+" enabled,
 * "-" disabled or bare when hidden. The tests cover the person and family relative items, the
 * index items Up, Next and Previous, and Back and Forward over the page history. They also cover
 * the hardware Back key and a history restored from saved instance state.
 */
package com.allavo.android.gedcomviewer;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.Parcel;

import com.allavo.html.IndexTree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** The viewer's menu and page history. */
@RunWith(RobolectricTestRunner.class)
public class ViewerMenuTest
{
    /**
     * The items whose states the first two assertions read, in the order states prints them.
     */
    private static final String[] ITEMS = {"Father", "Mother", "Husband", "Wife", "Ancestors", "Descendants",
        "Persons", "Surnames", "Home", "GEDCOM", "Zoom In", "Zoom Out"};

    private final ViewerFixture v = new ViewerFixture();

    @Test
    public void personFamilyAndIndexMenus() throws Exception
    {
        v.open(ViewerFixture.FAMILY);
        // On the home page only the index items and GEDCOM are enabled; relatives, Home and the
        // zoom items are hidden.
        assertEquals("Father Mother Husband Wife Ancestors Descendants Persons+ Surnames+ Home GEDCOM+ Zoom In Zoom Out",
            v.states(ITEMS));
        v.link("individuals");
        v.link("John Smith");
        assertEquals("Father+ Mother+ Husband Wife Ancestors+ Descendants+ Persons+ Surnames+ Home+ GEDCOM+ Zoom In Zoom Out",
            v.states(ITEMS));
        v.menu("Mother");
        assertEquals("I3: Eve Jones", v.page());
        // Eve has no parent family, so Father and Mother stay visible but disabled.
        assertEquals("Father- Mother-", v.states("Father", "Mother"));
        v.menu("Back");
        v.menu("Father");
        assertEquals("I2: Adam Smith", v.page());
        v.link("Family 1");
        // A family page hides the person items and shows Husband and Wife instead.
        assertEquals("Father Mother Husband+ Wife+ Ancestors Descendants", v.states("Father", "Mother", "Husband", "Wife",
            "Ancestors", "Descendants"));
        v.menu("Wife");
        assertEquals("I3: Eve Jones", v.page());
        v.menu("Back");
        v.menu("Husband");
        assertEquals("I2: Adam Smith", v.page());
        v.menu("Persons");
        assertEquals("Eve Jones -- John Smith", v.page());
        // An index page hides its own item while the other index and Home stay enabled.
        assertEquals("Persons Surnames+ Home+", v.states("Persons", "Surnames", "Home"));
        v.menu("Surnames");
        assertEquals("Jones -- Smith", v.page());
        assertEquals("Persons+ Surnames Home+", v.states("Persons", "Surnames", "Home"));
        v.menu("Home");
        assertEquals("(Anonymous GEDCOM File)", v.page());
        v.menu("GEDCOM");
        // GEDCOM leaves the viewer by finishing the activity.
        assertTrue(v.a.isFinishing());
    }

    @Test
    public void upNextAndPreviousMoveThroughTheIndexTree() throws Exception
    {
        StringBuilder ged = new StringBuilder("0 HEAD\n");
        // Thirty persons P0 to P29 with surname S plus i mod 7, so S0 and S1 have five people each
        // and S2 to S6 have four.
        for (int i = 0; i < 30; i++) {
            ged.append("0 @I").append(i).append("@ INDI\n1 NAME P").append(i).append(" /S").append(i % 7).append("/\n");
        }
        v.open(ged.append("0 TRLR\n").toString());
        v.menu("Persons");
        // Names sort by surname, then by given name as text, so P14 comes before P7. The thirty
        // split into three pages of ten: P0 S0 to P8 S1, P16 S2 to P18 S4, and P25 S4 to P6 S6,
        // and the root's title spans the first to the last.
        assertEquals("P0 S0 -- P6 S6", v.page());
        // The root has no parent and no siblings, so all three items are hidden.
        assertEquals("Up Next Previous", v.states("Up", "Next", "Previous"));
        v.link("P0 S0 -- P8 S1");
        // The first child has a parent and a next sibling, but no previous one.
        assertEquals("Up+ Next+ Previous", v.states("Up", "Next", "Previous"));
        v.menu("Next");
        assertEquals("P16 S2 -- P18 S4", v.page());
        assertEquals("Up+ Next+ Previous+", v.states("Up", "Next", "Previous"));
        v.menu("Next");
        assertEquals("P25 S4 -- P6 S6", v.page());
        // On the last child Next is hidden.
        assertEquals("Up+ Next Previous+", v.states("Up", "Next", "Previous"));
        v.menu("Previous");
        assertEquals("P16 S2 -- P18 S4", v.page());
        v.menu("Up");
        assertEquals("P0 S0 -- P6 S6", v.page());

        // A depth with neither width given picks the node width, and leaves take it too.
        IndexTree tree = IndexTree.build(new ArrayList<Object>(Collections.nCopies(30, "P")), "persons", 2, 0, 0);
        assertEquals(30, tree.getRoot().getObjectCount());
        assertEquals(3, tree.getRoot().getDepth());
    }

    @Test
    public void backAndForwardWalkTheHistoryAndHardwareBackClosesAtTheFirstPage() throws Exception
    {
        v.open(ViewerFixture.FAMILY);
        // On the first page the history is empty both ways, so both items show but are disabled.
        assertEquals("Back- Forward-", v.states("Back", "Forward"));
        v.link("individuals");
        v.link("John Smith");
        assertEquals("Back+ Forward-", v.states("Back", "Forward"));
        v.menu("Back");
        assertEquals("Eve Jones -- John Smith", v.page());
        assertEquals("Back+ Forward+", v.states("Back", "Forward"));
        v.menu("Forward");
        assertEquals("I1: John Smith", v.page());
        // The hardware Back key steps through the same history as the Back item.
        v.a.onBackPressed();
        v.await();
        assertEquals("Eve Jones -- John Smith", v.page());
        v.a.onBackPressed();
        v.await();
        assertEquals("(Anonymous GEDCOM File)", v.page());
        assertEquals("Back- Forward+", v.states("Back", "Forward"));
        assertFalse(v.a.isFinishing());
        // With no earlier page, the key finishes the activity, though the Back item was only
        // disabled there.
        v.a.onBackPressed();
        assertTrue(v.a.isFinishing());
    }

    @Test
    public void historySurvivesTheActivityBeingRecreated() throws Exception
    {
        File f = ViewerFixture.write("test.ged", ViewerFixture.FAMILY);
        // Built by hand rather than with open, so the controller is kept for the lifecycle calls
        // below.
        ActivityController<GedcomViewerActivity> c =
            Robolectric.buildActivity(GedcomViewerActivity.class, ViewerFixture.intent(f)).setup();
        v.d = new AppDriver();
        v.d.activity = v.a = c.get();
        v.await();
        v.link("individuals");
        v.link("John Smith");
        Bundle saved = new Bundle();
        // Runs the lifecycle an activity goes through before it is discarded, and captures its
        // saved state on the way.
        c.pause().stop().saveInstanceState(saved).destroy();
        // The saved state goes through a parcel, as when the process is restarted.
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // The bundle unparcels its values with this class loader, which must see the viewer's own
        // classes.
        restored.setClassLoader(GedcomViewerActivity.class.getClassLoader());
        // A new activity with the same intent and the restored state must rebuild its page and
        // history from the bundle alone.
        c = Robolectric.buildActivity(GedcomViewerActivity.class, ViewerFixture.intent(f)).setup(restored);
        v.d.activity = v.a = c.get();
        v.await();
        assertEquals("I1: John Smith", v.page());
        v.menu("Back");
        assertEquals("Eve Jones -- John Smith", v.page());
        v.menu("Back");
        assertEquals("(Anonymous GEDCOM File)", v.page());
        // Forward is enabled after the two Backs, so the later pages were restored as well as the
        // earlier ones.
        assertEquals("Back- Forward+", v.states("Back", "Forward"));
    }
}
