package com.allavo.android.gedcomviewer;

import com.allavo.gedcom2.ProgressMonitor;

/**
 * A task to interrupt a GEDCOM index construction thread and finish its
 * progress indicators.
 */
final class CancelBuildTask implements Runnable {

    /** The indicator for parsing the GEDCOM. */
    private final ProgressMonitor loadProgress;

    /** The indicator for building the index. */
    private final ProgressMonitor indexProgress;

    /** The owning GedcomSession. */
    final GedcomSession owner;

    /** The request being processed. */
    private final GedcomLoadRequest task;

    /** The worker thread to interrupt. */
    private final Thread thread;

    /**
     * Create a new action to cancel the indicated index construction task.
     *
     * @param owner the owning session.
     * @param task the request being processed.
     * @param thread the worker thread to interrupt.
     * @param loadProgress the progress indicator for parsing the GEDCOM.
     * @param indexProgress the progress indicator for building the index.
     */
    CancelBuildTask(final GedcomSession owner,
        final GedcomLoadRequest task, final Thread thread,
        final ProgressMonitor loadProgress,
        final ProgressMonitor indexProgress)
    {
        this.owner = owner;
        this.task = task;
        this.thread = thread;
        this.loadProgress = loadProgress;
        this.indexProgress = indexProgress;
    }

    @Override
    public final void run() {
        // Same lock as DeliverResultTask, so cancelling and delivering a result for this request
        // do not overlap.
        synchronized (task) {
            // The worker sees the interrupt as InterruptedException from parsing or indexing and
            // finishes the request without an error.
            thread.interrupt();
            // Both monitors end here too, although the worker's finally blocks also finish them.
            loadProgress.finish();
            indexProgress.finish();
        }
    }
}
