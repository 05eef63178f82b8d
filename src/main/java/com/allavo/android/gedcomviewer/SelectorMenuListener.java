package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

final class SelectorMenuListener
    implements android.view.MenuItem.OnMenuItemClickListener
{

    final GedcomSelectorActivity selector;

    SelectorMenuListener(GedcomSelectorActivity activity)
    {
        super();
        selector = activity;
    }

    /**
     * Delegates to access$800 and reports the click as handled.
     */
    public final boolean onMenuItemClick(MenuItem menuItem)
    {
        GedcomSelectorActivity.access$800(selector);
        return true;
    }
}
