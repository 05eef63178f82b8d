/*
 * Click listener that finishes the launcher activity it holds whenever the view it is set on is
 * clicked.
 */
package com.allavo.android.gedcomviewer;

import android.view.View;

final class ExitClickListener implements View.OnClickListener
{
	final LauncherActivity activity;
	
	ExitClickListener(LauncherActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		activity.finish();
	}
}
