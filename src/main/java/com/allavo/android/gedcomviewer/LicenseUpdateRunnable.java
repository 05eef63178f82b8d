/*
 * Renews the launcher's license. It calls LicenseFetcher.upgrade with the current license, product
 * id and device id, saves the result, then posts the outcome to the UI thread as a
 * LicenseUpdateDoneRunnable or a LicenseUpdateErrorRunnable.
 */
package com.allavo.android.gedcomviewer;

import com.allavo.util.LicenseFetcher;

import java.io.IOException;

final class LicenseUpdateRunnable implements Runnable
{
	final LauncherActivity activity;
	
	LicenseUpdateRunnable(LauncherActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Renews the current license and saves the result as LICENSE, then refreshes the screen. An
	 * IOException shows an error instead.
	 */
	@Override
	public final void run()
	{
		final LicenseFetcher fetcher = new LicenseFetcher();
		try
		{
			// activity.license is replaced only when upgrade returns; if upgrade throws, the old
			// license stays in place.
			activity.license = fetcher.upgrade(activity.license, activity.productId, activity.deviceId);
			activity.license.save(activity.application, "LICENSE");
			activity.activityContext.runOnUiThread(new LicenseUpdateDoneRunnable(this));
		}
		catch (final IOException e)
		{
			activity.activityContext.runOnUiThread(new LicenseUpdateErrorRunnable(this, e));
		}
		finally
		{
			// The progress dialog is dismissed on every outcome.
			activity.dismissProgressDialog();
		}
	}
}
