/*
 * Runs on the UI thread after a demo license request fails, showing the exception's message with a
 * prefix and handing the follow-up step to LicenseFetchErrorDismissRunnable.
 */
package com.allavo.android.gedcomviewer;

import com.allavo.android.AndroidUtils;

import java.io.IOException;

final class LicenseFetchErrorRunnable implements Runnable
{
	final LicenseFetchRunnable owner;

	private final IOException e;
	
	LicenseFetchErrorRunnable(LicenseFetchRunnable owner, IOException e)
	{
		this.owner = owner;
		this.e = e;
	}

	@Override
	public final void run()
	{
		AndroidUtils.showMessage(owner.activity.activityContext, "Error obtaining license: "+e.getMessage(), 
				new LicenseFetchErrorDismissRunnable(this));
	}
}
