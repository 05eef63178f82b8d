package com.allavo.android.gedcomviewer;

import android.content.DialogInterface;

/**
 * Finishes the session's request when the errors dialog is cancelled.
 */
final class ErrorsCancelListener implements DialogInterface.OnCancelListener {

    /** The ErrorsDialogTask that triggered this listener. */
    final ErrorsDialogTask owner;

    /**
     * Create a new ErrorsCancelListener.
     *
     * @param owner the ErrorsDialogTask that triggered this listener.
     */
    ErrorsCancelListener(final ErrorsDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // The chain leads from the dialog task to its IndexBuildTask, then to that task's
        // GedcomSession.
        owner.owner.owner.finishWithError(null);
    }
}
