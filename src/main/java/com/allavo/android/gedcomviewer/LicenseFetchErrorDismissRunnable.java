/*
 * Given to the demo-license error message; when run, it sends the launcher back to
 * showAppropriateScreen instead of finishing it.
 */
package com.allavo.android.gedcomviewer;

final class LicenseFetchErrorDismissRunnable implements Runnable
{
	final LicenseFetchErrorRunnable owner;
	
	LicenseFetchErrorDismissRunnable(LicenseFetchErrorRunnable owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.owner.activity.showAppropriateScreen();
	}
}
