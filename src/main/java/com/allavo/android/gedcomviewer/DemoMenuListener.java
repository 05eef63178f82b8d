/*
 * Menu handler that copies the bundled demo GEDCOM resource into the app's external files
 * directory, then rescans and refreshes so the file appears in the list. Each failure (storage not
 * mounted, no files directory, file already present, create or write error) is reported with a
 * message instead.
 */
package com.allavo.android.gedcomviewer;

import android.os.Environment;
import android.view.MenuItem;

import com.allavo.android.AndroidUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

final class DemoMenuListener
    implements android.view.MenuItem.OnMenuItemClickListener
{

    final GedcomSelectorActivity selector;

    DemoMenuListener(GedcomSelectorActivity activity)
    {
        super();
        selector = activity;
    }

    public final boolean onMenuItemClick(MenuItem menuItem)
    {
        String storageState = Environment.getExternalStorageState();
        boolean mounted = storageState.equals(Environment.MEDIA_MOUNTED);
        if(mounted)
        {
            // The stream is opened before the checks below, so every branch reaches the
            // null-checked close after them.
            InputStream in = selector.getClassLoader().getResourceAsStream("assets/demo/royal92.ged");
            // getExternalFilesDir returns null when shared storage is unavailable.
            File filesDir = selector.activity.getExternalFilesDir(null);
            if(filesDir == null)
            {
                AndroidUtils.showMessage(selector.activity, "Unable to access external files directory.\nMake sure external storage (usually SD card)\nis present.", null);
            } else
            {
                File demoFile = new File(filesDir, "royal92.ged");
                // An existing copy is never overwritten.
                if(demoFile.exists())
                {
                    AndroidUtils.showMessage(selector.activity, "File already exists: " + demoFile, null);
                } else
                {
                    // Creates the parent directory chain in case it is missing.
                    demoFile.getParentFile().mkdirs();
                    try
                    {
                        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(demoFile));
                        boolean copied = AndroidUtils.copyStream(in, out);
                        if(!copied)
                        {
                            AndroidUtils.showMessage(selector.activity, "An error occurred while writing the demo file.", null);
                        } else
                        {
                            // The copy lands in the external files directory, which
                            // refreshFileList scans first, so a rescan followed by a refresh lists
                            // it.
                            GedcomSelectorActivity.requestRescan(selector);
                            selector.refresh();
                        }
                    }
                    catch(FileNotFoundException e)
                    {
                        AndroidUtils.showMessage(selector.activity, "The demo file could not be created: " + demoFile, null);
                    }
                }
            }
            // copyStream has closed the demo stream after a copy; the other paths close it here.
            if(in != null)
                try { in.close(); } catch(java.io.IOException e) { }
        } else
        {
            AndroidUtils.showMessage(selector.activity, "External storage (SD card) must be mounted and writable.\n", null);
        }
        return true;
    }
}
