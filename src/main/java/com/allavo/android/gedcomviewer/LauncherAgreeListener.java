/*
 * Button handler bound to one LauncherActivity. A click calls the static recordAgreement and then
 * the instance method showAppropriateScreen, in that order.
 */
package com.allavo.android.gedcomviewer;

import android.view.View;

final class LauncherAgreeListener implements View.OnClickListener
{
	final LauncherActivity activity;
	
	LauncherAgreeListener(LauncherActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Records the agreement, then calls showAppropriateScreen to choose the screen again.
	 */
	@Override
	public final void onClick(final View view)
	{
		LauncherActivity.recordAgreement(activity);
		activity.showAppropriateScreen();
	}
}
