/*
 * Button handler bound to one LauncherActivity. A click calls the static deferPurchase first and
 * showAppropriateScreen second.
 */
package com.allavo.android.gedcomviewer;

import android.view.View;

final class LauncherDeferListener implements View.OnClickListener
{
	final LauncherActivity activity;
	
	LauncherDeferListener(LauncherActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Defers the purchase, then calls showAppropriateScreen to choose the screen again.
	 */
	@Override
	public final void onClick(final View view)
	{
		LauncherActivity.deferPurchase(activity);
		activity.showAppropriateScreen();
	}
}
