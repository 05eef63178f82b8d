/*
 * Final step after a failed license renewal. It reaches the launcher activity through two owner
 * links: this error runnable, then its LicenseUpdateRunnable.
 */
package com.allavo.android.gedcomviewer;

final class LicenseUpdateErrorDismissRunnable implements Runnable
{
	final LicenseUpdateErrorRunnable owner;
	
	LicenseUpdateErrorDismissRunnable(LicenseUpdateErrorRunnable owner)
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
