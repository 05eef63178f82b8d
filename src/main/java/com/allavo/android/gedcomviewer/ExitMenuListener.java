/*
 * Menu handler that finishes the selector activity and reports the click as handled.
 */
package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

final class ExitMenuListener
    implements android.view.MenuItem.OnMenuItemClickListener
{

    final GedcomSelectorActivity selector;

    ExitMenuListener(GedcomSelectorActivity activity)
    {
        super();
        selector = activity;
    }

    public final boolean onMenuItemClick(MenuItem menuItem)
    {
        selector.finish();
        return true;
    }
}
