/*
 * Posted to the UI thread by LicenseLoadRunnable after a standard license is saved; it refreshes
 * the launcher screen.
 */
package com.allavo.android.gedcomviewer;

final class LicenseLoadedRunnable implements Runnable
{
	final LicenseLoadRunnable owner;
	
	LicenseLoadedRunnable(LicenseLoadRunnable owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.activity.showAppropriateScreen();
	}
}
