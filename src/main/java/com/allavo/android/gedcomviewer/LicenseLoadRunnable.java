package com.allavo.android.gedcomviewer;

import com.allavo.util.LicenseFetcher;

import java.io.IOException;

final class LicenseLoadRunnable implements Runnable
{
	final LauncherActivity activity;
	
	private final String transactionId;

	LicenseLoadRunnable(LauncherActivity activity, String transactionId)
	{
		this.activity = activity;
		this.transactionId = transactionId;
	}
	
	/**
	 * Requests a standard license for the transaction ID and saves it as
	 * LICENSE, then refreshes the screen on the UI thread. An IOException shows an error instead.
	 */
	@Override
	public final void run()
	{
		final LicenseFetcher fetcher = new LicenseFetcher();
		try
		{
			activity.license = fetcher.requestStandard(transactionId, activity.productId, activity.deviceId);
			activity.license.save(activity.application, "LICENSE");
			activity.activityContext.runOnUiThread(new LicenseLoadedRunnable(this));
		}
		catch (final IOException e)
		{
			activity.activityContext.runOnUiThread(new LicenseErrorRunnable(this, e));
		}
		finally
		{
			// The progress dialog is dismissed on every outcome.
			activity.dismissProgressDialog();
		}
	}
}
