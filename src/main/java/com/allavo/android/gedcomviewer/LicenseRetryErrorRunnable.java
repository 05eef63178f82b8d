package com.allavo.android.gedcomviewer;

import com.allavo.android.AndroidUtils;

import java.io.IOException;

final class LicenseRetryErrorRunnable implements Runnable
{
	final LicenseRetryRunnable owner;

	private final IOException e;

	LicenseRetryErrorRunnable(LicenseRetryRunnable owner, IOException e)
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
				new LicenseRetryErrorDismissRunnable(this));
	}
}
