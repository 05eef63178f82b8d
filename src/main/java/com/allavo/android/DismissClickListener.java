package com.allavo.android;

/**
 *  An OnClickListener that dismisses the dialog before proceeding.
 */
final class DismissClickListener implements android.content.DialogInterface.OnClickListener {

    /**  The dialog to dismiss. */
    private final android.app.AlertDialog dialog;

    /**  The callback to call after the dialog is dismissed. */
    private final Runnable callback;

    DismissClickListener(android.app.AlertDialog dialog, Runnable callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int whichButton) {
        // The dialog is dismissed before the callback runs; with a null callback it is only
        // dismissed.
        this.dialog.dismiss();
        if (callback != null) callback.run();
    }
}
