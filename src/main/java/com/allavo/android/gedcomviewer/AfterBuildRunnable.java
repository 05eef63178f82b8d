/*
 * Runs on the UI thread once the descendant counts exist. It picks the deepest generation that
 * fits both limits, builds the tree view to that depth as the owner's content, reapplies the text
 * scale and posts delivery to the callback.
 */
package com.allavo.android.gedcomviewer;

import android.view.View;

import com.allavo.gedcom.IndividualRecord;

final class AfterBuildRunnable implements Runnable
{
	final DescendantsTask owner;

	private final IndividualRecord root;
	private final View.OnClickListener listener;
	private final ResultCallback callback;
	private final ScrollContainer view;

	AfterBuildRunnable(DescendantsTask owner, IndividualRecord root, View.OnClickListener listener,
		ResultCallback callback, ScrollContainer view)
	{
		this.owner = owner;
		this.root = root;
		this.listener = listener;
		this.callback = callback;
		this.view = view;
	}

	@Override
	public final void run()
	{
		DescendantsView dv = owner.owner;

		// Find how many generations fit within the configured limits
		int descendantCount = 0;
		int gen = 0;
		// Example: counts [1, 3, 9] with a limit of 10 descendants reach a total of 13 at
		// generation 2 and break there.
		for(;;) {
			int generationCount = ((Integer)dv.generationCounts.get(gen)).intValue();
			descendantCount += generationCount;
			if(dv.maxDescendants != 0) {
				if(descendantCount > dv.maxDescendants) break;
			}
			gen += 1;
			if(gen >= dv.generationCounts.size()) break;
			if(dv.maxGenerations == 0) continue;
			if(gen >= dv.maxGenerations) break;
		}

		// On every exit gen is the first generation left out, so this yields the deepest one kept;
		// in the example, 1.
		gen -= 1;

		dv.setContent(new DescendantView(dv.getContext(), root, gen, listener));
		// The new content starts at scale 1, so the container's current scale is pushed into it.
		dv.setTextScale(dv.getTextScale());

		dv.post(new PostLayoutRunnable(this, callback, view));
	}
}
