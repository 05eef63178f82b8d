/*
 * Click listener that finishes the activity held in the launcher's activityContext field, rather
 * than calling finish on the launcher itself.
 */
package com.allavo.android.gedcomviewer;

import android.view.View;

final class FinishButtonListener implements View.OnClickListener
{
	final LauncherActivity activity;
	
	FinishButtonListener(LauncherActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view)
	{
		activity.activityContext.finish();
	}
}
