/*
 * Passes a DescendantsException's message for the activity to AndroidUtils.showMessage;
 * DescendantsTask posts it to the UI thread when counting reports a cycle.
 */
package com.allavo.android.gedcomviewer;

import android.app.Activity;

import com.allavo.android.AndroidUtils;

final class ShowErrorRunnable implements Runnable
{
	final DescendantsTask owner;

	private final Activity activity;
	private final DescendantsException ex;

	ShowErrorRunnable(DescendantsTask owner, Activity activity, DescendantsException ex)
	{
		this.owner = owner;
		this.activity = activity;
		this.ex = ex;
	}

	@Override
	public final void run()
	{
		AndroidUtils.showMessage(activity, ex.getMessage(), null);
	}
}
