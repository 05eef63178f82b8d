/*
 * Button handler for the About dialog, constructed with the GedcomSelectorActivity that owns it;
 * clicking any button closes the dialog and does nothing else.
 */
package com.allavo.android.gedcomviewer;

import android.content.DialogInterface;

/**
 * Dismisses the dialog when one of its buttons is clicked.
 */
final class AboutDialogListener implements DialogInterface.OnClickListener {

    final GedcomSelectorActivity selector;

    AboutDialogListener(GedcomSelectorActivity gsa)
    {
	super();
	selector = gsa;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
	// Any button closes the dialog; which is ignored.
	dialog.dismiss();
    }
}
