/*
 * Menu handler that opens the help activity on the index page bundled in the app's assets, passing
 * its URL as an intent extra.
 */
package com.allavo.android.gedcomviewer;

import android.content.Intent;
import android.view.MenuItem;

import com.allavo.android.HelpActivity;

final class HelpMenuListener
    implements android.view.MenuItem.OnMenuItemClickListener
{

    final GedcomSelectorActivity selector;

    HelpMenuListener(GedcomSelectorActivity activity)
    {
        super();
        selector = activity;
    }

    public final boolean onMenuItemClick(MenuItem menuItem)
    {
        Intent intent = new Intent(selector.activity, HelpActivity.class);
        intent.putExtra("com.allavo.android.HELP_FILE_URL_KEY", "file:///android_asset/help/index.html");
        selector.startActivity(intent);
        return true;
    }
}
