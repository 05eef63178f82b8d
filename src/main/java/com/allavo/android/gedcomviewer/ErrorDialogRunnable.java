/*
 * Carries a GedcomException and its activity, so its message can be handed to
 * AndroidUtils.showMessage when the runnable is run.
 */
package com.allavo.android.gedcomviewer;

import android.app.Activity;

import com.allavo.android.AndroidUtils;

final class ErrorDialogRunnable implements Runnable
{
	final TraceAncestorsRunnable owner;

	private final Activity activity;
	private final GedcomException error;

	ErrorDialogRunnable(TraceAncestorsRunnable owner, Activity activity, GedcomException error)
	{
		this.owner = owner;
		this.activity = activity;
		this.error = error;
	}

	@Override
	public final void run()
	{
		AndroidUtils.showMessage(activity, error.getMessage(), null);
	}
}
