package com.allavo.gedcom2;

/**
 * An interface for objects that monitor the progress of a task.  
 **/

public interface ProgressMonitor
{
	/**
	 * Tells the monitor that a task is about to be started.  This method should be called before
	 * any other methods of this class are called.
	 */
	void start();
	
	/**
	 * Sets the maximum number of units of work to be done.
	 * @param p the maximum number of units of work.
	 */
	void setMaximum(int p);

	/**
	 * Sets the number of units that have already been completed.
	 */
	void setProgress(long p);
	
	/**
	 * Sets the note on the status of the work being done.
	 */
	void setNote(String note);

	/**
	 * Tells the monitor that the task has finished.
	 */
	void finish();

	/**
	 * Get the number of units that have already been completed.
	 */
	int getProgress();
	
	/**
	 * Returns whether the operation has been canceled.
	 */
	boolean isCanceled();

	/** Tell the status monitor that the operation has been aborted because of
	 * some exception condition, and it should notify the user of the failure.
	 */
	void markFailed();
}
