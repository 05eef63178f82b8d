package com.allavo.android.gedcomviewer;

import com.allavo.android.AndroidUtils;

import java.io.IOException;

final class LicenseErrorRunnable implements Runnable
{
	final LicenseLoadRunnable owner;

	private final IOException error;
	
	LicenseErrorRunnable(LicenseLoadRunnable owner, IOException error)
	{
		this.owner = owner;
		this.error = error;
	}

	/**
	 * Shows the license request error. Dismissing it returns to showAppropriateScreen instead of
	 * closing the launcher.
	 */
	@Override
	public final void run()
	{
		AndroidUtils.showMessage(owner.activity.activityContext, "Error obtaining license: "+error.getMessage(), 
				new LicenseErrorDismissRunnable(this));
	}
}
