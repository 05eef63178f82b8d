package com.allavo.android.gedcomviewer;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A UI thread task to display the errors dialog.
 */
final class ErrorsDialogTask implements Runnable {

    /** The IndexBuildTask that triggered this task. */
    final IndexBuildTask owner;

    /** The activity. */
    private final Activity activity;

    /** The error text. */
    private final String errorText;

    /**
     * Create a new ErrorsDialogTask.
     *
     * @param owner the IndexBuildTask that triggered this task.
     * @param activity the activity.
     * @param errorText the error text.
     */
    ErrorsDialogTask(final IndexBuildTask owner, final Activity activity,
        final String errorText)
    {
        this.owner = owner;
        this.activity = activity;
        this.errorText = errorText;
    }

    @Override
    public final void run() {
        // Runs on the activity's UI thread, posted by IndexBuildTask after the request was
        // finished.
        final AlertDialog.Builder alert =
            new AlertDialog.Builder(activity);
        alert.setMessage("There were errors while reading the GEDCOM.");
        final AlertDialog dialog = alert.create();
        // Cancelling only closes the dialog; the request was already finished.
        dialog.setOnCancelListener(new ErrorsCancelListener(this));
        // One listener serves both buttons; only "View errors" opens the text.
        final ViewErrorsListener dlgClick = new ViewErrorsListener(
            this, activity, errorText);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "View errors",
            dlgClick);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Ignore errors",
            dlgClick);
        dialog.show();
    }
}
