/*
 * Runnable that finishes the held launcher activity each time it is run.
 */
package com.allavo.android.gedcomviewer;

final class ExitLauncherRunnable implements Runnable
{
	final LauncherActivity activity;
	
	ExitLauncherRunnable(LauncherActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.finish();
	}
}
