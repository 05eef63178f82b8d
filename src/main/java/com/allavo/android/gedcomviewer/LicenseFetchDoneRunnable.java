/*
 * Posted to the UI thread by LicenseFetchRunnable after a demo license is saved; it refreshes the
 * launcher screen.
 */
package com.allavo.android.gedcomviewer;

final class LicenseFetchDoneRunnable implements Runnable
{
	final LicenseFetchRunnable owner;
	
	LicenseFetchDoneRunnable(LicenseFetchRunnable owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.activity.showAppropriateScreen();
	}
}
