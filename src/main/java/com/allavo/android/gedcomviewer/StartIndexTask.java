package com.allavo.android.gedcomviewer;

import android.app.Activity;

import com.allavo.gedcom2.ProgressMonitor;

/**
 * Runs in the UI thread of the active request's activity and starts a worker
 * thread for parsing and indexing a <code>GedcomFile</code>.
 */
final class StartIndexTask implements Runnable {

    /**
     * The owning session.
     */
    final GedcomSession owner;

    /**
     * Create a new task for starting the indexing of a GEDCOM file.
     *
     * @param owner the owning session.
     */
    StartIndexTask(final GedcomSession owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {

        // Relies on the session having set activeTask before posting this task.
        final GedcomLoadRequest task = owner.activeTask;
        final Activity activity = task.getActivity();
        final ProgressMonitor loadProgress = new ProgressHandler(activity);
        final ProgressMonitor indexProgress = new ProgressHandler(activity);
        // Initialize the progress monitors.
        loadProgress.setNote("");
        indexProgress.setNote("Building index...");
        indexProgress.markFailed();
        final Thread thread = new Thread(new IndexBuildTask(owner,
            activity, loadProgress, owner, task, indexProgress));
        // Interrupt the worker thread if it's still running when the request
        // goes away.
        task.setCompletionListener(new CancelBuildTask(
            owner, task, thread, loadProgress, indexProgress));
        thread.start();
    }
}
