/*
 * Runs on a worker thread to count descendants per generation into the owner's generationCounts.
 * It then hands control to the UI thread: AfterBuildRunnable on success, or ShowErrorRunnable when
 * a cycle is reported.
 */
package com.allavo.android.gedcomviewer;

import android.app.Activity;
import android.view.View;

import com.allavo.gedcom.IndividualRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class DescendantsTask implements Runnable
{
	final DescendantsView owner;

	private final IndividualRecord root;
	private final Activity activity;
	private final View.OnClickListener listener;
	private final ResultCallback callback;
	private final ScrollContainer view;

	DescendantsTask(DescendantsView owner, IndividualRecord root, Activity activity,
		View.OnClickListener listener, ResultCallback callback, ScrollContainer view)
	{
		this.owner = owner;
		this.root = root;
		this.activity = activity;
		this.listener = listener;
		this.callback = callback;
		this.view = view;
	}

	@Override
	public final void run()
	{
		try {
			// Maps family identifiers to the spouse being expanded and child identifiers to their
			// family, along the current path only.
			Map parents = new HashMap();
			// A fresh list is needed each run, because collectDescendants indexes it by generation
			// and earlier counts must not carry over.
			owner.generationCounts = new ArrayList();
			owner.collectDescendants(root, parents, 0, 0);
			activity.runOnUiThread(new AfterBuildRunnable(this, root, listener, callback, view));
		} catch(DescendantsException ex) {
			activity.runOnUiThread(new ShowErrorRunnable(this, activity, ex));
		} finally {
			// Dismisses the progress dialog whether counting succeeded or threw.
			owner.dismissDialog();
		}
	}
}
