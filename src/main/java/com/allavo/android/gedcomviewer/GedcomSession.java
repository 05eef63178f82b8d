package com.allavo.android.gedcomviewer;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * An entity managing the substrate for multiple requests for the same GEDCOM
 * file. If multiple requests for the same GEDCOM arrive simultaneously, the
 * requests are serialized so that they share the loaded data.
 */
final class GedcomSession {

    /**
     * The file manager that owns this session.
     */
    final GedcomFileManager manager;

    /**
     * The GEDCOM file.
     */
    final File file;

    /**
     * The date when {@link #file} was last modified, taken when the session
     * was created.
     */
    Date lastModified;

    /**
     * The loaded <code>GedcomFile</code>.
     */
    com.allavo.gedcom.GedcomFile gedcom;

    /**
     * The loaded index, or null if not completed loading.
     */
    com.allavo.html.IndexBuilder index;

    /**
     * The width of the tree layouts the last time the index was built.
     */
    int layoutWidth;

    /**
     * The locale of the index, or null if no index has been loaded.
     */
    Locale locale;

    /**
     * Saved output from loading the GEDCOM, or null if none is in progress or
     * available.
     */
    CapturedOutput loadStatus;

    /**
     * If true, then {@link #index} is kept even if the layout width or locale
     * changed.
     */
    boolean indexBuilt;

    /**
     * The currently running request.
     */
    GedcomLoadRequest activeTask;

    /**
     * Requests that are waiting for the currently running request to finish.
     */
    private List pendingTasks;

    /**
     * Construct a new GEDCOM session for the given file.
     *
     * @param manager the file manager that owns this session.
     * @param file the GEDCOM file.
     */
    public GedcomSession(final GedcomFileManager manager, final File file) {
        this.manager = manager;
        this.file = file;
        pendingTasks = new ArrayList();
        // Taken once here; later changes to the file on disk do not update it.
        lastModified = new Date(file.lastModified());
    }

    /**
     * Finish processing with the given task, notifying its listeners if
     * necessary. If successful, <code>gedcom</code> and <code>index</code> must
     * already contain the loaded data.
     *
     * @param error any error that prevented successful processing, or null if
     * successful.
     */
    synchronized void finishActiveTask(final Exception error) {
        // Read the results before the next request is started, since its worker may replace gedcom
        // and index before the callback runs.
        final com.allavo.gedcom.GedcomFile gedcom = this.gedcom;
        final com.allavo.html.IndexBuilder index
            = this.index;
        final GedcomLoadRequest task = activeTask;
        activeTask = null;
        // Waiting requests are dispatched before delivery, so they do not wait on this request's
        // UI callback.
        startNextTask();
        final Activity activity = task.getActivity();
        // A request without an activity gets no callback.
        if (activity != null) {
            // Call the callbacks in the UI thread for the activity.
            activity.runOnUiThread(new DeliverResultTask(this,
                task, error, gedcom, index));
        }
    }

    /**
     * If no task is running, start the next pending task that has not
     * finished.
     */
    private synchronized void startNextTask() {
        // At most one request is active at a time; requests that finished while queued are dropped
        // without running.
        for (;;) {
            if (activeTask != null || pendingTasks.isEmpty())
                return;
            activeTask = (GedcomLoadRequest)pendingTasks.remove(0);
            // Same lock as DeliverResultTask and CancelBuildTask, held while the request's
            // finished state is checked.
            synchronized (activeTask) {
                if (activeTask.isFinished()) {
                    activeTask = null;
                    continue;
                }
                // Start the load from the task's UI thread.
                Activity activity = activeTask.getActivity();
                // The load is posted, not run here; StartIndexTask reads activeTask when it runs.
                activity.runOnUiThread(new StartIndexTask(this));
                break;
            }
        }
    }

    /**
     * Invalidate any existing index so that the next request causes it to be
     * rebuilt.
     */
    public final synchronized void invalidateIndex() {
        // Only clears the flag; IndexBuildTask still keeps the index while layout width and locale
        // match.
        indexBuilt = false;
    }

    /**
     * Enqueue a request for loading the GEDCOM. It will be dispatched when
     * exclusive access is available.
     *
     * @param task the request.
     */
    public final synchronized void enqueue(final GedcomLoadRequest task) {
        pendingTasks.add(task);
        startNextTask();
    }

    /**
     * Release the index and parse tree if no requests are active, so that their
     * memory can be reclaimed.
     */
    public final synchronized void release() {
        // Queued requests share the loaded data, so nothing is dropped while any request is active
        // or waiting.
        if (activeTask != null || !pendingTasks.isEmpty())
            return;
        gedcom = null;
        index = null;
        loadStatus = null;
    }

    /**
     * Close the loaded GEDCOM and release the index if no requests are active.
     */
    public final synchronized void closeIndex() {
        if (activeTask != null || !pendingTasks.isEmpty()) {
            return;
        }
        // A failure to close is ignored; the fields are cleared either way.
        if (gedcom != null) {
            try {
                gedcom.close();
            } catch (java.io.IOException e) {
                // Ignore.
            }
        }
        gedcom = null;
        index = null;
        loadStatus = null;
    }
}
