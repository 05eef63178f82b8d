/*
 * Success step of a license renewal. LicenseUpdateRunnable builds it, and it reaches the launcher
 * activity through that owner's activity field.
 */
package com.allavo.android.gedcomviewer;

final class LicenseUpdateDoneRunnable implements Runnable
{
	final LicenseUpdateRunnable owner;
	
	LicenseUpdateDoneRunnable(LicenseUpdateRunnable owner)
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
