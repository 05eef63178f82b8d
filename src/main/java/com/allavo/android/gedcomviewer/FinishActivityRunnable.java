/*
 * Runnable given to the error message in ActivityTask.onError; when run, it finishes the task's
 * activity.
 */
package com.allavo.android.gedcomviewer;

final class FinishActivityRunnable implements Runnable
{
	final ActivityTask task;
	
	FinishActivityRunnable(final ActivityTask task)
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		task.getActivity().finish();
	}
}
