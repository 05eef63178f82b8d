package com.allavo.android.gedcomviewer;

final class LicenseRetryDoneRunnable implements Runnable
{
	final LicenseRetryRunnable owner;
	
	LicenseRetryDoneRunnable(LicenseRetryRunnable owner)
	{
		this.owner = owner;
	}

	/**
	 * Runs on the UI thread after the renewed license has been saved.
	 */
	@Override
	public final void run()
	{
		owner.activity.showAppropriateScreen();
	}
}
