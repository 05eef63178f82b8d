/*
 * Shows the owner's progress dialog; ProgressHandler.start posts it to the UI thread.
 */
package com.allavo.android.gedcomviewer;

final class ShowDialogRunnable implements Runnable
{
	final ProgressHandler owner;

	ShowDialogRunnable(ProgressHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.dialog.show();
	}
}
