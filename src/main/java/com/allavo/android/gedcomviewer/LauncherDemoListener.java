/*
 * Button handler bound to one LauncherActivity; every click calls that activity's
 * requestDemoLicense, whichever view was clicked.
 */
package com.allavo.android.gedcomviewer;

import android.view.View;

final class LauncherDemoListener implements View.OnClickListener
{
	final LauncherActivity activity;
	
	LauncherDemoListener(LauncherActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Button handler that asks for a demo license.
	 */
	@Override
	public final void onClick(final View view)
	{
		activity.requestDemoLicense();
	}
}
