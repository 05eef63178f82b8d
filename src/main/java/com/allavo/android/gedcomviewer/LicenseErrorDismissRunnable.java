/*
 * Given to the license error message; when run, it reaches the launcher through
 * LicenseErrorRunnable and LicenseLoadRunnable and redraws the appropriate screen.
 */
package com.allavo.android.gedcomviewer;

final class LicenseErrorDismissRunnable implements Runnable
{
	final LicenseErrorRunnable owner;
	
	LicenseErrorDismissRunnable(LicenseErrorRunnable owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.owner.activity.showAppropriateScreen();
	}
}
