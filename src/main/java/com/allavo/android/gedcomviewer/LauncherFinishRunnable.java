/*
 * Runnable that finishes the launcher activity it was constructed with whenever it is run.
 */
package com.allavo.android.gedcomviewer;

final class LauncherFinishRunnable implements Runnable
{
	final LauncherActivity activity;
	
	LauncherFinishRunnable(LauncherActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		activity.finish();
	}
}
