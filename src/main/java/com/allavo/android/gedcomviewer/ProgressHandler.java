package com.allavo.android.gedcomviewer;

import android.app.Activity;
import android.app.ProgressDialog;

import com.allavo.gedcom2.ProgressMonitor;

/**
 * Bridges ProgressMonitor calls from a worker thread to a ProgressDialog. Dialog updates are
 * posted to the UI thread, and the methods are synchronized so the cancel flag and maximum are
 * read consistently.
 */
public final class ProgressHandler implements ProgressMonitor
{
	Activity activity;
	ProgressDialog dialog;

	private boolean cancelled;
	private final int maxProgress = Integer.MAX_VALUE;
	int maximum = 0;

	public ProgressHandler(Activity activity)
	{
		this.activity = activity;

		dialog = new CancellableProgressDialog(this, activity);
		dialog.setOwnerActivity(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(true);
	}

	final synchronized void cancel()
	{
		cancelled = true;
	}

	@Override
	public final synchronized void start()
	{
		activity.runOnUiThread(new ShowDialogRunnable(this));
	}

	@Override
	public final synchronized void setMaximum(int max)
	{
		// getProgress returns the maximum, and setProgress compares against it.
		maximum = max;
		activity.runOnUiThread(new SetMaxRunnable(this, max));
	}

	@Override
	public final synchronized void setProgress(long value)
	{
		// Reaching or passing the maximum dismisses the dialog instead of moving the bar.
		if(value >= maximum) {
			finish();
		} else {
			activity.runOnUiThread(new SetProgressRunnable(this, value));
		}
	}

	@Override
	public final synchronized void setNote(String text)
	{
		activity.runOnUiThread(new SetMessageRunnable(this, text));
	}

	@Override
	public final synchronized void finish()
	{
		dialog.dismiss();
	}

	@Override
	public final synchronized int getProgress()
	{
		return maximum;
	}

	@Override
	public final synchronized boolean isCanceled()
	{
		return cancelled;
	}

	@Override
	public final synchronized void markFailed()
	{
		activity.runOnUiThread(new IndeterminateRunnable(this));
	}
}
