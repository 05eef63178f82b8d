/*
 * Opens the viewer activity for the tapped list row, passing the GEDCOM file's absolute path as an
 * intent extra.
 */
package com.allavo.android.gedcomviewer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class GedcomItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final GedcomSelectorActivity selector;

    GedcomItemClickListener(GedcomSelectorActivity activity)
    {
        super();
        selector = activity;
    }

    public final void onItemClick(AdapterView adapterView, View view, int i, long l)
    {
        Intent intent = new Intent(selector.activity, GedcomViewerActivity.class);
        // The row position indexes the static gedcomFiles list, which is the same list the adapter
        // displays, so positions line up.
        intent.putExtra("com.allavo.android.gedcomviewer.GEDCOM_NAME",
                ((File)GedcomSelectorActivity.gedcomFiles.get(i)).getAbsolutePath());
        selector.startActivity(intent);
    }
}
