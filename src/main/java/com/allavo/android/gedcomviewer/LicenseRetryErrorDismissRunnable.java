package com.allavo.android.gedcomviewer;

final class LicenseRetryErrorDismissRunnable implements Runnable
{
	final LicenseRetryErrorRunnable owner;
	
	LicenseRetryErrorDismissRunnable(LicenseRetryErrorRunnable owner)
	{
		this.owner = owner;
	}

	/**
	 * Chooses the launcher screen again after the error message closes.
	 */
	@Override
	public final void run()
	{
		owner.owner.activity.showAppropriateScreen();
	}
}
