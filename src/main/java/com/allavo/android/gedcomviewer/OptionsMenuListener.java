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
     * The editor shows only the keys in preferenceKeys and edits default.ini. The result comes
     * back with request code 0.
     */
    public final boolean onMenuItemClick(MenuItem menuItem)
    {
        GedcomSelectorActivity.requestRescan(selector);
        Intent intent = new Intent(selector.activity, OptionsEditorActivity.class);
        String s = "com.allavo.android.VISIBLE_OPTIONS";
        String keys[] = GedcomSelectorActivity.preferenceKeys;
        intent.putExtra(s, keys);
        String s1 = "com.allavo.android.OPTIONS_FILE_NAME";
        String s2 = "default.ini";
        intent.putExtra(s1, s2);
        selector.startActivityForResult(intent, 0);
        return true;
    }
}
