package com.allavo.android.gedcomviewer;

import com.allavo.html.IndexBuilder;
import com.allavo.gedcom.GedcomFile;

/**
 * A <code>Runnable</code> for synchronously delivering a parsed <code>
 * GedcomFile</code> and index, or a thrown exception, to the requester's
 * onLoaded() or onError() methods in the UI thread.
 */
final class DeliverResultTask implements Runnable {

    /**
     * The task that produced the callback.
     */
    private final GedcomLoadRequest task;

    /**
     * The owning session.
     */
    final GedcomSession owner;

    /**
     * The exception that occurred, or null on success.
     */
    private final Exception error;

    /**
     * The loaded GEDCOM, or null on failure.
     */
    private final GedcomFile
    gedcom;

    /**
     * The loaded index, or null on failure.
     */
    private final IndexBuilder index;

    /**
     * Create a new callback for delivering results.
     *
     * @param owner the owning session.
     * @param task the task that produced the callback.
     * @param error the error that occurred, or null on success.
     * @param gedcom the loaded GEDCOM, or null on failure.
     * @param index the loaded index, or null on failure.
     */
    DeliverResultTask(
        final GedcomSession owner,
        final GedcomLoadRequest task,
        final Exception error,
        final GedcomFile gedcom,
        final IndexBuilder index)
    {
        this.owner = owner;
        this.task = task;
        this.error = error;
        this.gedcom = gedcom;
        this.index = index;
    }

    @Override
    public final void run() {
        // Same lock as CancelBuildTask and GedcomSession.startNextTask; a request already finished
        // when this runs gets no callback.
        synchronized (task) {
            if (task.isFinished())
                return;
            // A null error always selects onLoaded, with the gedcom and index captured when the
            // session finished the request.
            if (error != null)
                task.onError(error);
            else
                task.onLoaded(gedcom, index);
        }
    }
}
