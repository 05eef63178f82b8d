/*
 * Applies a new maximum to the owner's progress dialog; ProgressHandler.setMaximum posts it to the
 * UI thread.
 */
package com.allavo.android.gedcomviewer;

final class SetMaxRunnable implements Runnable
{
	final ProgressHandler owner;

	private final int max;

	SetMaxRunnable(ProgressHandler owner, int max)
	{
		this.owner = owner;
		this.max = max;
	}

	@Override
	public final void run()
	{
		if(max > Integer.MAX_VALUE) {
			owner.dialog.setMax(Integer.MAX_VALUE);
		} else {
			owner.dialog.setMax(max);
		}
	}
}
