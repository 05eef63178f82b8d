/*
 * Click listener that finishes the held launcher activity on any click of the view it is set on.
 */
package com.allavo.android.gedcomviewer;

import android.view.View;

final class LauncherExitListener implements View.OnClickListener
{
	final LauncherActivity activity;
	
	LauncherExitListener(LauncherActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view)
	{
		activity.finish();
	}
}
