package com.allavo.android.gedcomviewer;

import android.view.View;

final class LauncherSetupClickListener implements View.OnClickListener
{
	final LauncherActivity activity;
	
	LauncherSetupClickListener(LauncherActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Button handler that requests an updated license.
	 */
	@Override
	public final void onClick(final View view)
	{
		LauncherActivity.requestLicenseUpdate(activity);
	}
}
