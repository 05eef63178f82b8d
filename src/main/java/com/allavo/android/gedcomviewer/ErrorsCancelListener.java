package com.allavo.android.gedcomviewer;

import android.content.DialogInterface;

/**
 * Listens for the errors dialog being cancelled; the request is already finished then.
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
        // Nothing to do: the IndexBuildTask has already finished the session's request.
    }
}
