package com.allavo.android.gedcomviewer;

import android.app.Activity;

import com.allavo.html.IndexBuilder;
import com.allavo.gedcom.GedcomFile;

import java.util.Locale;

/**
 * Represents a queued request to load a GEDCOM<br>
 * A subclass of <code>GedcomLoadRequest</code> must be implemented
 * and queued (by calling <code>GedcomFileManager.getInstance(context).load(request)</code>).
 * The <code>onLoaded</code> and <code>onError</code> methods must be implemented.
 * One of them will be called to indicate the result of the operation.
 */
public abstract class GedcomLoadRequest {

    /**
     * Set to null by finish(), so getActivity returns null once the request is finished.
     */
    private Activity activity;
    private String fileName;
    private Locale locale;
    private Runnable completionListener;
    private String result;
    private boolean finished;

    public GedcomLoadRequest(Activity activity, String fileName, Locale locale)
    {
	this.activity = activity;
	this.fileName = fileName;
	this.locale = locale;
    }

    /**
     * Gets the <code>Activity</code> responsible for this request.
     * @return an <code>Activity</code> reference
     */
    public synchronized final Activity getActivity() { return this.activity; }


    /**
     * Called when the GEDCOM has been successfully loaded and indexed.
     * @param gedcom the loaded <code>GedcomFile</code>
     * @param builder an <code>IndexBuilder</code> containing the object index built during load
     */
    public abstract void onLoaded(GedcomFile gedcom, IndexBuilder builder);


    /**
     * Called if an error occurred during GEDCOM loading.
     * The implementation should inform the user of the error.
     * @param e an <code>Exception</code> wrapping the cause of the error
     */
    public abstract void onError(Exception e);

    /**
     * Provides a <code>Runnable</code> to notify the queuing activity that this load is complete
     * @param r a <code>Runnable</code> to be invoked after completion
     */
    public final synchronized void setCompletionListener(Runnable r)
    {
	this.completionListener = r;
    }

    /**
     * Called to mark the request as completed.  The completion listener,
     * if any, is invoked on the calling thread.
     *
     * @param message an error message or <code>null</code> if no error occurred
     */
    public final synchronized void finish(String message)
    {
	// Only the first call has any effect; later results are ignored.
	if (!finished) {
	    finished = true;
	    result = message;

	    // The listener runs while holding this request's lock, so it must not wait on a thread
	    // that calls a synchronized method here. The activity is released only after the listener
	    // has run, so the listener can still use getActivity.
	    if (completionListener != null)
		completionListener.run();

	    // Release the Activity to the GC
	    activity = null;
	}
    }

    /**
     * fileName and locale are fixed at construction and read without locking.
     */
    public final String getFileName()
    {
	return fileName;
    }

    public final Locale getLocale()
    {
	return locale;
    }

    public final synchronized boolean isFinished()
    {
	return finished;
    }
}
