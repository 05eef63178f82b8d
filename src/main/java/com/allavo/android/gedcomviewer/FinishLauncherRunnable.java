/*
 * Runnable that calls finish on the launcher activity it holds each time it runs.
 */
package com.allavo.android.gedcomviewer;

final class FinishLauncherRunnable implements Runnable
{
	final LauncherActivity activity;
	
	FinishLauncherRunnable(final LauncherActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		activity.finish();
	}
}
