package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

final class RescanMenuListener
    implements android.view.MenuItem.OnMenuItemClickListener
{

    final GedcomSelectorActivity selector;

    RescanMenuListener(GedcomSelectorActivity activity)
    {
        super();
        selector = activity;
    }

    /**
     * Calls requestRescan before refresh, the same pair used after a demo copy. Returning true marks
     * the click handled.
     */
    public final boolean onMenuItemClick(MenuItem menuItem)
    {
        GedcomSelectorActivity.requestRescan(selector);
        selector.refresh();
        return true;
    }
}
