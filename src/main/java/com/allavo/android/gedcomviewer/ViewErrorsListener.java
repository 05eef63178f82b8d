package com.allavo.android.gedcomviewer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.allavo.android.DisplayTextActivity;

/**
 * Handles the errors dialog buttons, showing the error text when requested.
 */
final class ViewErrorsListener implements DialogInterface.OnClickListener {

    /**
     * The activity that starts the error text display.
     */
    private final Activity activity;

    /**
     * The error text to show.
     */
    private final String text;

    /** The ErrorsDialogTask that triggered this listener. */
    final ErrorsDialogTask owner;

    /**
     * Create a new ViewErrorsListener.
     *
     * @param owner the ErrorsDialogTask that triggered this listener.
     * @param activity the activity that starts the error text display.
     * @param text the error text to show.
     */
    ViewErrorsListener(final ErrorsDialogTask owner,
        final Activity activity,
        final String text)
    {
        this.owner = owner;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // "Ignore errors" does nothing here; the dialog closes after either button.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            final Intent intent = new Intent(activity,
                DisplayTextActivity.class);
            // The full error text travels in the intent under "TEXT_TO_VIEW", the key
            // DisplayTextActivity is started with.
            intent.putExtra("TEXT_TO_VIEW", text);
            activity.startActivity(intent);
        }
    }
}
