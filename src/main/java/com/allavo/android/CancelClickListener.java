package com.allavo.android;

/**
 *  An OnClickListener for cancelling the dialog of an OptionEditorView.
 */
final class CancelClickListener implements android.view.View.OnClickListener {

    /**  The option editor view. */
    final OptionEditorView view;

    /**  The dialog to dismiss. */
    private final android.app.Dialog dialog;

    CancelClickListener(OptionEditorView view, android.app.Dialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(android.view.View clickedView) {
        // cancel() leaves the option unchanged but still triggers the dismiss listener, which
        // refreshes the row.
        this.dialog.cancel();
    }
}
