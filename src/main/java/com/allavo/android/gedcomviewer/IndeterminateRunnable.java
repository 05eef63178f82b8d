/*
 * Switches the owner's progress dialog to an indeterminate spinner; ProgressHandler.markFailed
 * posts it to the UI thread.
 */
package com.allavo.android.gedcomviewer;

import android.app.ProgressDialog;

final class IndeterminateRunnable implements Runnable
{
	final ProgressHandler owner;

	private final boolean indeterminate;

	IndeterminateRunnable(ProgressHandler owner)
	{
		this.owner = owner;
		indeterminate = true;
	}

	@Override
	public final void run()
	{
		owner.dialog.setIndeterminate(indeterminate);
		owner.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
