/*
 * Button handler bound to one LauncherActivity; every click passes that activity to the static
 * requestLicenseUpdate method.
 */
package com.allavo.android.gedcomviewer;

import android.view.View;

final class LauncherUpdateLicenseListener implements View.OnClickListener
{
	final LauncherActivity activity;
	
	LauncherUpdateLicenseListener(LauncherActivity activity)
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
