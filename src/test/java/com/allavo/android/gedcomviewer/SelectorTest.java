/*
 * Drives the file selector activity under Robolectric. It covers scanning the app's external files
 * directory and the GEDCOM_PATH roots for .ged files, the list rows with path, size and a status
 * dot, and each menu command: Rescan, Clear cache, Load demo, Help, About and Exit. mount marks
 * storage as mounted and clears the map cache. restore runs both before and after each test,
 * clearing GEDCOM_PATH and the platform licence so that no test leaks state into the next. The
 * static helpers build and click the activity's real options menu, write files, and read a row's
 * dot colour by drawing it onto a shadow canvas.
 */
package com.allavo.android.gedcomviewer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.allavo.android.AndroidPlatform;
import com.allavo.android.HelpActivity;
import com.allavo.util.License;
import com.allavo.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The file list (GedcomSelectorActivity) and its menu, started behind the licence gate. */
@RunWith(RobolectricTestRunner.class)
public class SelectorTest
{
    /**
     * The smallest valid text, 14 bytes long, which is the size the rows show.
     */
    static final String GED = "0 HEAD\n0 TRLR\n";
    Application app;
    File ext;

    @Before
    public void mount()
    {
        // Storage must be mounted before any activity scans; one test unmounts it later.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        ext = app.getExternalFilesDir(null);
        // The shared map cache outlives a test's storage: point it at this test's cache directory.
        GedcomMapCache.getInstance(app).clear();
    }

    /**
     * Runs on both sides of every test, so a path or licence set by one test never reaches the
     * next.
     */
    @Before
    @After
    public void restore()
    {
        Preferences.getOptions().clearValue("GEDCOM_PATH");
        AndroidPlatform.getInstance().setLicense(null);
    }

    /** Chooses an item of the menu that the activity builds, as the user does. */
    public static void menu(AppDriver d, String title) throws Exception
    {
        // The menu is built through the activity's own create and prepare callbacks, then searched
        // by title.
        RoboMenu menu = new RoboMenu(d.activity);
        d.activity.onCreateOptionsMenu(menu);
        d.activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); ++i) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                ((RoboMenuItem) menu.getItem(i)).click();
                d.settle();
                return;
            }
        }
        throw new AssertionError("No menu item " + title);
    }

    static File write(File dir, String name, String text) throws Exception
    {
        File f = new File(dir, name);
        // Parent directories are created first, so nested names such as sub/deeper/b.GED can be
        // written.
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
        return f;
    }

    AppDriver startSelector() throws Exception
    {
        return new AppDriver().start(new Intent(app, GedcomSelectorActivity.class));
    }

    static ListView list(AppDriver d)
    {
        return ((GedcomSelectorActivity) d.activity).listView;
    }

    /** The colour of a row's status dot, 0 when the dot is hidden. */
    static int dot(AppDriver d, int row)
    {
        // Each row is a ViewGroup whose first child is the dot.
        ColorDotView dot = (ColorDotView) ((ViewGroup) list(d).getChildAt(row)).getChildAt(0);
        if (dot.getVisibility() != View.VISIBLE) {
            return 0;
        }
        // Drawing onto a shadowed canvas records the circle, so its paint colour can be read back.
        Canvas canvas = new Canvas();
        dot.onDraw(canvas);
        return shadowOf(canvas).getDrawnCircle(0).paint.getColor();
    }

    static String oneLine(String text)
    {
        return text.replaceAll("\\s+", " ");
    }

    @Test
    public void listsGedFilesOfFilesDirAndPathSortedByNameWithPathSizeAndDot() throws Exception
    {
        // Creates a.ged at the top and b.GED two levels deep, a .txt file that must be skipped,
        // c.Ged padded to 2000 bytes under the first root, and 0.ged in the second root.
        File a = write(ext, "a.ged", GED);
        File b = write(ext, "sub/deeper/b.GED", GED);
        write(ext, "notes.txt", GED);
        File root1 = new File(app.getCacheDir(), "gp1");
        File root2 = new File(app.getCacheDir(), "gp2");
        File c = write(root1, "x/c.Ged", GED + " ".repeat(2000 - GED.length()));
        File z = write(root2, "0.ged", GED);
        // GEDCOM_PATH holds both roots, joined with a colon.
        Preferences.getOptions().setFromText("GEDCOM_PATH", root1 + ":" + root2);
        // c is mapped but never opened; its row, the fourth, must show a yellow dot, while the
        // unmapped 0.ged shows no dot.
        GedcomMapCache.getInstance(app).getMapFile(c);

        AppDriver d = startSelector();

        // Rows are ordered by file name across all directories (0, a, b, c), and sizes print as 14
        // B and, for 2000 bytes, 2 KB.
        assertTrue(d.text(), d.text().startsWith(
            "0.ged\n" + z + " (14 B)\na.ged\n" + a + " (14 B)\nb.GED\n" + b + " (14 B)\nc.Ged\n" + c + " (2 KB)\n"));
        assertEquals(4, list(d).getCount());
        assertEquals(Color.YELLOW, dot(d, 3));
        assertEquals(0, dot(d, 0));
    }

    @Test
    public void saysWhenNoFileIsFoundOrStorageIsNotMounted() throws Exception
    {
        AppDriver d = startSelector();
        // With no files found, a dialog points to the demo and closes on OK.
        assertEquals("No GEDCOM files can be found. Use the menu to load a demo. [OK]", oneLine(d.text()));
        d.press("OK");
        assertNull(d.topDialog());

        // With storage unmounted, the start message changes and Load demo refuses to write the
        // file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        d = startSelector();
        assertEquals("External storage (SD card) must be mounted.\n[OK]", d.text());
        d.press("OK");
        menu(d, "Load demo");
        assertEquals("External storage (SD card) must be mounted and writable.\n\n[OK]", d.text());
        assertFalse(new File(ext, "royal92.ged").exists());
    }

    @Test
    public void rescanShowsFilesAddedAndDropsFilesDeletedSince() throws Exception
    {
        File a = write(ext, "a.ged", GED);
        AppDriver d = startSelector();
        // gedcomFiles is static and holds the result of the latest scan.
        assertEquals(Arrays.asList(a), GedcomSelectorActivity.gedcomFiles);

        File n = write(ext, "new.ged", GED);
        assertTrue(a.delete());
        // Rescan reads the disk again: the new file appears and the deleted one is gone.
        menu(d, "Rescan");

        assertEquals(Arrays.asList(n), GedcomSelectorActivity.gedcomFiles);
        assertTrue(d.text(), d.text().startsWith("new.ged\n" + n + " (14 B)\n"));
    }

    @Test
    public void loadDemoCopiesTheDemoOnceAndListsIt() throws Exception
    {
        AppDriver d = startSelector();
        // Dismisses the no-files dialog before using the menu.
        d.press("OK");

        menu(d, "Load demo");

        File demo = new File(ext, "royal92.ged");
        byte[] asset;
        // The asset is read from the classpath so its bytes can be compared with the copy.
        try (InputStream in = app.getClassLoader().getResourceAsStream("assets/demo/royal92.ged")) {
            asset = in.readAllBytes();
        }
        assertTrue(asset.length > 1000);
        assertArrayEquals(asset, Files.readAllBytes(demo.toPath()));
        assertNull(d.text(), d.topDialog());
        assertTrue(d.text(), d.text().startsWith("royal92.ged\n" + demo + " ("));

        // The copy is overwritten with other text; a second Load demo must report that the file
        // exists and leave it unchanged.
        Files.writeString(demo.toPath(), GED);
        menu(d, "Load demo");
        assertEquals("File already exists: " + demo + "\n[OK]", d.text());
        assertEquals(GED, Files.readString(demo.toPath()));
    }

    @Test
    public void clearCacheDeletesMapsAndClosesLoadedFiles() throws Exception
    {
        File a = write(ext, "a.ged", "0 HEAD\n0 @I1@ INDI\n1 NAME John /Doe/\n0 TRLR\n");
        AppDriver d = startSelector();
        GedcomSelectorActivity selector = (GedcomSelectorActivity) d.activity;
        File cacheDir = app.getExternalCacheDir();

        // Tapping the row starts the viewer; the started intent is then run in a second driver.
        list(d).performItemClick(list(d).getChildAt(0), 0, 0);
        AppDriver viewer = new AppDriver().start(shadowOf(app).getNextStartedActivity());
        assertTrue(viewer.text(), viewer.text().contains("1 individuals"));
        // Opening the file leaves exactly one gvm*.map file in the external cache.
        File[] maps = cacheDir.listFiles((dir, name) -> name.startsWith("gvm") && name.endsWith(".map"));
        assertEquals(1, maps.length);
        // refresh and settle redraw the rows, so the dot now shows green for the opened file.
        selector.refresh();
        d.settle();
        assertEquals(Color.GREEN, dot(d, 0));

        // Clear cache deletes the map file, resets both the mapped and indexed states, and hides
        // the dot.
        menu(d, "Clear cache");

        assertFalse(maps[0].exists());
        assertFalse(selector.manager.isMapped(a));
        assertFalse(selector.manager.isIndexed(a));
        assertEquals(0, dot(d, 0));

        // The next open maps the file again.
        list(d).performItemClick(list(d).getChildAt(0), 0, 0);
        viewer = new AppDriver().start(shadowOf(app).getNextStartedActivity());
        assertTrue(viewer.text(), viewer.text().contains("1 individuals"));
        assertTrue(selector.manager.isIndexed(a));
        assertEquals(1, cacheDir.listFiles((dir, name) -> name.startsWith("gvm") && name.endsWith(".map")).length);
    }

    @Test
    public void helpShowsTheHelpPage() throws Exception
    {
        AppDriver d = startSelector();
        d.press("OK");

        menu(d, "Help");

        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        AppDriver h = new AppDriver().start(help);
        // The help activity's text starts with the asset URL it loads.
        assertTrue(h.text(), h.text().startsWith("<file:///android_asset/help/index.html>"));
        assertNotNull(app.getClassLoader().getResource("assets/help/index.html"));
    }

    @Test
    public void aboutShowsProductReleaseAndLicence() throws Exception
    {
        // A trial licence with a holder name is installed before start so that About can show it;
        // restore removes it afterwards.
        License license = new License();
        license.set("LICENSE_TYPE", "trial");
        license.set("CUSTOMER_NAME", "Test Holder");
        AndroidPlatform.getInstance().setLicense(license);
        AppDriver d = startSelector();
        d.press("OK");

        menu(d, "About");

        String text = oneLine(d.text());
        // oneLine collapses the dialog's line breaks, so phrases can be matched across them.
        assertTrue(text, text.contains("GEDCOM Viewer (rel. 1.0, trial) by"));
        assertTrue(text, text.contains("licensed for use by: Test Holder."));
        assertTrue(text, text.endsWith("[OK]"));
        d.press("OK");
        assertNull(d.topDialog());
    }

    @Test
    public void tappingAFileOpensTheViewerAndExitClosesTheList() throws Exception
    {
        File a = write(ext, "a.ged", GED);
        AppDriver d = startSelector();
        RoboMenu menu = new RoboMenu(d.activity);
        d.activity.onCreateOptionsMenu(menu);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.size(); ++i) {
            // Each entry pairs a title with its shortcut letter, in menu order.
            titles.add(menu.getItem(i).getTitle() + " " + menu.getItem(i).getAlphabeticShortcut());
        }
        assertEquals(Arrays.asList("Rescan r", "Settings s", "Clear cache c", "Load demo d", "Help ?",
            "About a", "Exit x"), titles);

        list(d).performItemClick(list(d).getChildAt(0), 0, 0);

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(GedcomViewerActivity.class.getName(), open.getComponent().getClassName());
        // The viewer receives the file's absolute path in the GEDCOM_NAME extra.
        assertEquals(a.getAbsolutePath(), open.getStringExtra("com.allavo.android.gedcomviewer.GEDCOM_NAME"));

        menu(d, "Exit");
        assertTrue(d.activity.isFinishing());
    }
}
