package com.allavo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.allavo.android.gedcomviewer.AppDriver;
import com.allavo.android.gedcomviewer.GedcomSelectorActivity;
import com.allavo.android.gedcomviewer.SelectorTest;
import com.allavo.util.OptionStore;
import com.allavo.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Settings: the options editor opened from the file list, default.ini and its reload. */
@RunWith(RobolectricTestRunner.class)
public class OptionsEditorTest
{
    static final String[] KEYS =
        { "FONT_SIZE_POINTS", "GEDCOM_PATH", "LANGUAGE", "MAP_CACHE_LIMIT", "PREFORMATTED_TEXT" };
    Application app;
    OptionStore options = Preferences.getOptions();

    @Before
    public void mount()
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
    }

    @Before
    @After
    public void restore()
    {
        for (String key : KEYS) {
            options.clearValue(key);
        }
    }

    /** Taps the option at a row, types a value into the edit dialog and presses a button. */
    static void edit(AppDriver d, int row, String value, String button) throws Exception
    {
        ListView list = ((OptionsEditorActivity) d.activity).listView;
        list.performItemClick(list.getChildAt(row), row, row);
        d.settle();
        EditText field = find(d.screen());
        assertNotNull(d.text(), field);
        field.setText(value);
        d.press(button);
    }

    static EditText find(View view)
    {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                EditText found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void settingsEditsTheVisibleOptionsAndSavesThemForTheNextStart() throws Exception
    {
        AppDriver selector = new AppDriver().start(new Intent(app, GedcomSelectorActivity.class));
        selector.press("OK");
        SelectorTest.menu(selector, "Settings");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OptionsEditorActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<OptionsEditorActivity> editor =
            Robolectric.buildActivity(OptionsEditorActivity.class, intent).setup();
        AppDriver d = new AppDriver();
        d.activity = editor.get();
        d.settle();

        String text = d.text();
        int at = -1;
        for (String key : KEYS) {
            assertTrue(text, text.indexOf(key) > at);
            at = text.indexOf(key);
        }
        assertEquals(5, ((OptionsEditorActivity) d.activity).listView.getCount());
        assertTrue(text, text.startsWith("FONT_SIZE_POINTS\n(integer,default)\n"));
        assertTrue(text, text.contains("\n[12]\nGEDCOM_PATH\n(string,default)\n"));

        edit(d, 0, "14", "Accept");
        assertNull(d.topDialog());
        assertEquals(14, options.getValue("FONT_SIZE_POINTS"));
        assertTrue(d.text(), d.text().startsWith("FONT_SIZE_POINTS\n(integer,changed)\n"));
        assertTrue(d.text(), d.text().contains("\n[14]\nGEDCOM_PATH"));

        edit(d, 0, "big", "Accept");
        assertEquals("Error parsing integer value: big\n[OK]", d.text());
        d.press("OK");
        assertTrue(d.text(), d.text().endsWith("[big]\n[Accept]\n[Default]\n[Cancel]"));
        assertEquals(14, options.getValue("FONT_SIZE_POINTS"));

        d.press("Default");
        assertNull(d.topDialog());
        assertEquals(12, options.getValue("FONT_SIZE_POINTS"));
        assertFalse(options.isDefined("FONT_SIZE_POINTS"));

        edit(d, 0, "20", "Cancel");
        assertNull(d.topDialog());
        assertEquals(12, options.getValue("FONT_SIZE_POINTS"));

        String path = "/sdcard/中文/é £ \uAC00 \"q\" \\x\t\u0001\uFFFD";
        edit(d, 1, path, "Accept");
        edit(d, 3, "7", "Accept");
        editor.pause().stop().destroy();

        File ini = app.getFileStreamPath("default.ini");
        assertTrue(ini.exists());
        options.clearValue("GEDCOM_PATH");
        options.clearValue("MAP_CACHE_LIMIT");
        app.onCreate();
        assertEquals(path, options.getValue("GEDCOM_PATH"));
        assertEquals(7, options.getValue("MAP_CACHE_LIMIT"));
        assertFalse(options.isDefined("FONT_SIZE_POINTS"));
    }

    @Test
    public void anUnreadableDefaultIniIsDeletedAndOptionsKeepTheirTypes() throws Exception
    {
        File ini = app.getFileStreamPath("default.ini");
        for (String bad : Arrays.asList("FONT_SIZE_POINTS=\"big\"", "PREFORMATTED_TEXT=7", "LANGUAGE=true",
                                        "MAP_CACHE_LIMIT=", "FONT_SIZE_POINTS=1x", "GEDCOM_PATH=\"/a")) {
            Files.writeString(ini.toPath(), bad + "\n");

            app.onCreate();

            assertFalse(bad, ini.exists());
            assertEquals(bad, OptionStore.INTEGER, options.getType("FONT_SIZE_POINTS"));
            assertEquals(bad, 12, options.getValue("FONT_SIZE_POINTS"));
            assertEquals(bad, OptionStore.INTEGER, options.getType("MAP_CACHE_LIMIT"));
            assertEquals(bad, 5, options.getValue("MAP_CACHE_LIMIT"));
            assertEquals(bad, OptionStore.BOOLEAN, options.getType("PREFORMATTED_TEXT"));
            assertEquals(bad, false, options.getValue("PREFORMATTED_TEXT"));
            assertEquals(bad, OptionStore.STRING, options.getType("LANGUAGE"));
            assertEquals(bad, OptionStore.STRING, options.getType("GEDCOM_PATH"));
            assertNull(bad, options.getValue("GEDCOM_PATH"));
        }
    }
}
