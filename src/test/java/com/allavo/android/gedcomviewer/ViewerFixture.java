/*
 * Drives the GEDCOM viewer activity under Robolectric the way a user would. It writes a GEDCOM
 * into the app's external files directory, starts the viewer with the intent a row tap sends, and
 * polls until a page is built, a message shows or the viewer closes. Pages are read back from the
 * HTML last loaded into the shadow WebView. Links are followed by handing their href to the
 * WebView's client, and the options menu is rebuilt on every query so its state matches the page
 * now shown. open or startHeld must run before any page or menu method, since those read the
 * activity it stores.
 */
package com.allavo.android.gedcomviewer;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.webkit.WebView;

import com.allavo.util.Preferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Opens the viewer on a GEDCOM as the file list does, and reads and drives its pages and menu. */
final class ViewerFixture
{
    /** John (I1), son of Adam (I2) and Eve (I3) of family F1, whose note N1 cites source S1. */
    static final String FAMILY = "0 HEAD\n1 CHAR UTF-8\n"
        + "0 @I1@ INDI\n1 NAME John /Smith/\n1 BIRT\n2 DATE 1 JAN 1900\n1 FAMC @F1@\n"
        + "0 @I2@ INDI\n1 NAME Adam /Smith/\n1 FAMS @F1@\n"
        + "0 @I3@ INDI\n1 NAME Eve /Jones/\n1 FAMS @F1@\n"
        + "0 @F1@ FAM\n1 HUSB @I2@\n1 WIFE @I3@\n1 CHIL @I1@\n1 NOTE @N1@\n"
        + "0 @N1@ NOTE A note\n1 SOUR @S1@\n0 @S1@ SOUR\n1 TITL A source\n0 TRLR\n";

    AppDriver d;
    GedcomViewerActivity a;

    /** A fresh process: the file manager and map cache are made again for this test's app. */
    ViewerFixture()
    {
        // These singletons sit in static fields that outlast each test's application, so they are
        // cleared here, before anything in this test calls getInstance.
        ReflectionHelpers.setStaticField(GedcomFileManager.class, "instance", null);
        ReflectionHelpers.setStaticField(GedcomMapCache.class, "sharedInstance", null);
    }

    /** Writes a GEDCOM to the app's files directory and rescans, as the file list does. */
    static File write(String name, String text) throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        File f = new File(app.getExternalFilesDir(null), name);
        Files.writeString(f.toPath(), text);
        // Rescanning after the write lets the file manager list the new file before the viewer is
        // started on it.
        GedcomFileManager.getInstance(app).refreshFileList();
        return f;
    }

    /** The intent of a tap on the file's row. */
    static Intent intent(File f)
    {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GedcomViewerActivity.class);
        // The viewer is told which file to show by its absolute path under this extra, not by its
        // bare name.
        i.putExtra("com.allavo.android.gedcomviewer.GEDCOM_NAME", f.getAbsolutePath());
        return i;
    }

    ViewerFixture open(String text) throws Exception
    {
        return open("test.ged", text);
    }

    ViewerFixture open(String name, String text) throws Exception
    {
        // open returns only after the first page is ready, so a test can read it straight away.
        d = new AppDriver().start(intent(write(name, text)));
        a = (GedcomViewerActivity) d.activity;
        await();
        return this;
    }

    interface WhileHeld
    {
        void run(ActivityController<GedcomViewerActivity> viewer, Dialog load) throws Exception;
    }

    /**
     * Starts the viewer on a file and runs the action while its load waits behind the shown load
     * dialog: the worker reads USE_GEDCOM_MAP from the option store just before it maps the file,
     * so holding the store's lock holds the load there.
     */
    ActivityController<GedcomViewerActivity> startHeld(File f, WhileHeld action) throws Exception
    {
        Class.forName("com.allavo.gedcom2.GedcomFile");
        // The lock is held across setup, the wait and the action, and is released when the method
        // returns, which is when the held load goes on.
        synchronized (Preferences.getInstance()) {
            ActivityController<GedcomViewerActivity> c = Robolectric.buildActivity(GedcomViewerActivity.class, intent(f)).setup();
            d = new AppDriver();
            d.activity = a = c.get();
            // Polls for up to 2000 rounds of 10 ms, about 20 seconds, idling the main looper each
            // round so the dialog the activity posts gets shown.
            for (int i = 0; i < 2000 && d.topDialog() == null; i++) {
                Thread.sleep(10);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            // The load must be showing its progress dialog before the action runs, or the test
            // fails here.
            assertTrue(d.topDialog() instanceof ProgressDialog);
            action.run(c, d.topDialog());
            return c;
        }
    }

    /** Waits until the current page is built, a message shows or the viewer closes. */
    void await() throws Exception
    {
        // At most 1000 rounds of 10 ms, about 10 seconds, before the test fails.
        for (int i = 0; i < 1000; i++) {
            d.settle();
            Dialog top = d.topDialog();
            if (a.isFinishing() || a.currentEntry.view != null || top instanceof AlertDialog) {
                // One more settle lets work posted while the page was being built run before the
                // caller reads the page.
                d.settle();
                return;
            }
            Thread.sleep(10);
        }
        fail("page never built");
    }

    String html()
    {
        // The page text is whatever was last passed to loadDataWithBaseURL on the current entry's
        // WebView.
        return Shadows.shadowOf((WebView) a.currentEntry.view).getLastLoadDataWithBaseURL().data;
    }

    /** The page's title, or its H2 heading for the home page. */
    String page()
    {
        // Each match fills only one of the two groups. An empty TITLE is skipped so a blank-titled
        // page falls through to its first H2, and null means neither was found.
        Matcher m = Pattern.compile("<TITLE>(.*)</TITLE>|<H2>(.*)</H2>").matcher(html());
        while (m.find()) {
            if (m.group(1) != null && !m.group(1).isEmpty()) return m.group(1);
            if (m.group(2) != null) return m.group(2);
        }
        return null;
    }

    /** Follows the first link whose text is given, as a tap on it does (in-page "#" anchors aside). */
    void link(String text) throws Exception
    {
        // The href may not start with '#' or a quote, so in-page anchors and empty hrefs never
        // match. Pattern.quote makes texts such as "[N1]" match literally rather than as a
        // character class.
        Matcher m = Pattern.compile("<A HREF=\"([^#\"][^\"]*)\">" + Pattern.quote(text) + "</A>").matcher(html());
        assertTrue("no link " + text + " in\n" + html(), m.find());
        assertTrue(follow(m.group(1)));
    }

    /** Taps a link to href, as a tap on it does, and waits; returns whether the viewer took it. */
    boolean follow(String href) throws Exception
    {
        WebView w = (WebView) a.currentEntry.view;
        // Calls the client's override hook directly with the href, as the WebView would on a tap;
        // true means the viewer handled the link itself.
        boolean taken = Shadows.shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, href);
        await();
        return taken;
    }

    /** The options menu as the activity builds and prepares it. */
    RoboMenu menu()
    {
        // A fresh menu on each call, so visibility and enabled state reflect the page shown now.
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        a.onPrepareOptionsMenu(menu);
        return menu;
    }

    static MenuItem item(RoboMenu menu, String title)
    {
        for (int i = 0; i < menu.size(); i++) {
            // contentEquals compares the String with the item's CharSequence title by content.
            if (title.contentEquals(menu.getItem(i).getTitle())) return menu.getItem(i);
        }
        throw new AssertionError("no menu item " + title);
    }

    /** "+" visible and enabled, "-" visible but disabled, "" hidden, for each title. */
    String states(String... titles)
    {
        RoboMenu menu = menu();
        StringBuilder sb = new StringBuilder();
        for (String t : titles) {
            MenuItem it = item(menu, t);
            // For example, Back disabled and Forward hidden give "Back- Forward"; the trim drops
            // the trailing space of the last item.
            sb.append(t).append(it.isVisible() ? (it.isEnabled() ? "+ " : "- ") : " ");
        }
        return sb.toString().trim();
    }

    /** Picks a shown, enabled menu item and waits for the page it opens. */
    void menu(String title) throws Exception
    {
        MenuItem it = item(menu(), title);
        // Both checks run before the click, so picking an item the current page does not offer
        // fails the test.
        assertTrue(title + " hidden", it.isVisible());
        assertTrue(title + " disabled", it.isEnabled());
        ((RoboMenuItem) it).click();
        await();
    }
}
