/*
 * Requests a demo license, keeps it on the launcher and saves it as LICENSE, then posts a refresh
 * or an error message to the UI thread.
 */
package com.allavo.android.gedcomviewer;

import com.allavo.util.LicenseFetcher;

import java.io.IOException;

final class LicenseFetchRunnable implements Runnable
{
	final LauncherActivity activity;

	LicenseFetchRunnable(LauncherActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		final LicenseFetcher fetcher = new LicenseFetcher();
		try
		{
			activity.license = fetcher.requestDemo(activity.productId, activity.deviceId, activity.application);
			activity.license.save(activity.application, "LICENSE");
			activity.activityContext.runOnUiThread(new LicenseFetchDoneRunnable(this));
		}
		catch (final IOException e)
		{
			activity.activityContext.runOnUiThread(new LicenseFetchErrorRunnable(this, e));
		}
		finally
		{
			// Runs after success and failure alike, so the progress dialog always closes.
			activity.dismissProgressDialog();
		}
	}
}
