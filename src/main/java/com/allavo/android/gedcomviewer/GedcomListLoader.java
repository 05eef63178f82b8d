/*
 * Background job that rescans for GEDCOM files, sorts the known files by name, dismisses the
 * progress dialog and posts a ListUpdater with the result to the UI thread.
 */
package com.allavo.android.gedcomviewer;

import java.util.ArrayList;
import java.util.Collections;

final class GedcomListLoader
    implements Runnable
{

    final GedcomSelectorActivity selector;

    GedcomListLoader(GedcomSelectorActivity activity)
    {
        super();
        selector = activity;
    }

    public final void run()
    {
        selector.manager.refreshFileList();
        ArrayList files = new ArrayList();
        files.addAll(selector.manager.getKnownFiles());
        Collections.sort(files, new FileNameComparator(this));
        selector.dismissProgressDialog();
        selector.activity.runOnUiThread(new ListUpdater(this, files));
    }
}
