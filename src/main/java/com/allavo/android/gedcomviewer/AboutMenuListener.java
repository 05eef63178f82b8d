/*
 * Menu-item handler that opens the About dialog for the GedcomSelectorActivity given at
 * construction, passing that activity to the static showAbout on every click.
 */
package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

final class AboutMenuListener
    implements android.view.MenuItem.OnMenuItemClickListener
{

    final GedcomSelectorActivity selector;

    AboutMenuListener(GedcomSelectorActivity activity)
    {
        super();
        selector = activity;
    }

    /**
     * Delegates to showAbout and reports the click as handled.
     */
    public final boolean onMenuItemClick(MenuItem menuItem)
    {
        GedcomSelectorActivity.showAbout(selector);
        return true;
    }
}
