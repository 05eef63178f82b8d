/*
 * Failure step of a license renewal, posted to the UI thread by LicenseUpdateRunnable with the
 * IOException it caught. The message reads "Error obtaining license: " followed by that
 * exception's message.
 */
package com.allavo.android.gedcomviewer;

import com.allavo.android.AndroidUtils;

import java.io.IOException;

final class LicenseUpdateErrorRunnable implements Runnable
{
	final LicenseUpdateRunnable owner;

	private final IOException e;

	LicenseUpdateErrorRunnable(LicenseUpdateRunnable owner, IOException e)
	{
		this.owner = owner;
		this.e = e;
	}

	/**
	 * Shows the renewal error. Dismissing it returns to showAppropriateScreen.
	 */
	@Override
	public final void run()
	{
		AndroidUtils.showMessage(owner.activity.activityContext, "Error obtaining license: "+e.getMessage(), 
				new LicenseUpdateErrorDismissRunnable(this));
	}
}
