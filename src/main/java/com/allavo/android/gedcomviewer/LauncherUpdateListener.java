package com.allavo.android.gedcomviewer;

import android.view.View;

final class LauncherUpdateListener implements View.OnClickListener
{
	final LauncherActivity activity;
	
	LauncherUpdateListener(LauncherActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Calls updateAp, then showAppropriateScreen to choose the screen again.
	 */
	@Override
	public final void onClick(final View view)
	{
		activity.updateAp();
		activity.showAppropriateScreen();
	}
}
