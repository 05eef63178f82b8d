/*
 * Applies a progress value to the owner's dialog; ProgressHandler.setProgress posts it only for
 * values below the maximum.
 */
package com.allavo.android.gedcomviewer;

final class SetProgressRunnable implements Runnable
{
	final ProgressHandler owner;

	private final long value;

	SetProgressRunnable(ProgressHandler owner, long value)
	{
		this.owner = owner;
		this.value = value;
	}

	@Override
	public final void run()
	{
		long scaledProgress;

		if(owner.maximum > Integer.MAX_VALUE) {
			scaledProgress = value * Integer.MAX_VALUE / owner.maximum;
		} else {
			scaledProgress = value;
		}

		// Capped before the int cast so large values do not wrap to negative; for example,
		// 3,000,000,000 becomes 2,147,483,647.
		long intProgress = (scaledProgress > Integer.MAX_VALUE)? Integer.MAX_VALUE: scaledProgress;

		owner.dialog.setProgress((int)intProgress);
	}
}
