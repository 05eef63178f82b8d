package com.allavo.android;

/**
 *  An OnClickListener for accepting changes and dismissing a dialog.
 */
final class AcceptClickListener implements android.view.View.OnClickListener {

    /**  The option editor view. */
    final OptionEditorView view;

    /**  The dialog to dismiss. */
    private final android.app.Dialog dialog;

    AcceptClickListener(OptionEditorView view, android.app.Dialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(android.view.View clickedView) {
        // The dialog stays open when the text is rejected, so it can be corrected.
        if (view.applyEdit()) {
            this.dialog.dismiss();
        }
    }
}
