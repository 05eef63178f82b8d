/*
 * UI-thread step that replaces the selector's static gedcomFiles list with a freshly sorted list
 * and tells the adapter to redraw. When nothing was found, it points the user to the demo.
 */
package com.allavo.android.gedcomviewer;

import com.allavo.android.AndroidUtils;

import java.util.ArrayList;

final class ListUpdater
    implements Runnable
{
    final GedcomListLoader loader;
    private final ArrayList files;

    ListUpdater(GedcomListLoader loader, ArrayList fileList)
    {
        super();
        this.loader = loader;
        files = fileList;
    }

    public final void run()
    {
        // Clearing and refilling happen on the UI thread, where the adapter reads the list, so it
        // never sees a half-updated list.
        GedcomSelectorActivity.gedcomFiles.clear();
        GedcomSelectorActivity.gedcomFiles.addAll(files);
        if(loader.selector.listView != null)
            ((GedcomListAdapter)loader.selector.listView.getAdapter()).notifyDataSetChanged();
        if(GedcomSelectorActivity.gedcomFiles.isEmpty())
            AndroidUtils.showMessage(loader.selector.activity, "No GEDCOM files can be found.\nUse the menu to load a demo.", null);
    }
}
