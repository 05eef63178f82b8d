/*
 * Menu handler that requests a rescan and opens the options editor for the selector's preferences.
 */
package com.allavo.android.gedcomviewer;

import android.content.Intent;
import android.view.MenuItem;

import com.allavo.android.OptionsEditorActivity;

final class OptionsMenuListener
    implements android.view.MenuItem.OnMenuItemClickListener
{

    final GedcomSelectorActivity selector;

    OptionsMenuListener(GedcomSelectorActivity activity)
    {
        super();
        selector = activity;
    }

    /**
     * The editor shows only the keys in preferenceKeys and edits default.ini.
     */
    public final boolean onMenuItemClick(MenuItem menuItem)
    {
        // The rescan is requested before the editor opens, since edited options such as
        // GEDCOM_PATH change which directories are scanned.
        GedcomSelectorActivity.requestRescan(selector);
        Intent intent = new Intent(selector.activity, OptionsEditorActivity.class);
        intent.putExtra("com.allavo.android.VISIBLE_OPTIONS", GedcomSelectorActivity.preferenceKeys);
        intent.putExtra("com.allavo.android.OPTIONS_FILE_NAME", "default.ini");
        // Request code 0 tags the result that the editor returns to the selector.
        selector.startActivityForResult(intent, 0);
        return true;
    }
}
