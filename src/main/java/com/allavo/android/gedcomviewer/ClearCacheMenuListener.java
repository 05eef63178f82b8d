/*
 * Menu handler that erases the on-disk map cache, closes every open index and redraws the selector
 * list so its rows show the new state.
 */
package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

final class ClearCacheMenuListener
    implements android.view.MenuItem.OnMenuItemClickListener
{

    final GedcomSelectorActivity selector;

    ClearCacheMenuListener(GedcomSelectorActivity activity)
    {
        super();
        selector = activity;
    }

    public final boolean onMenuItemClick(MenuItem menuItem)
    {
        GedcomMapCache.getInstance(selector.activity).clear();
        selector.manager.closeAll();
        // The list view may not exist yet; redrawing makes each row recompute its status dot.
        if(selector.listView != null)
            ((GedcomListAdapter)selector.listView.getAdapter()).notifyDataSetChanged();
        return true;
    }
}
