/*
 * UI-thread step of building the ancestor chart, posted by TraceAncestorsRunnable once the
 * ancestors are traced. It draws the person's tree on the owner's AncestorsScreen with the chart
 * click listener, then queues a CallbackNotifier that hands the ScrollContainer to the
 * ResultCallback.
 */
package com.allavo.android.gedcomviewer;

import android.view.View;

import com.allavo.gedcom.IndividualRecord;

final class ShowAncestorsRunnable implements Runnable
{
	final TraceAncestorsRunnable owner;
	
	private final IndividualRecord person;
	private final View.OnClickListener clickListener;
	private final ResultCallback callback;
	private final ScrollContainer view;

	ShowAncestorsRunnable(TraceAncestorsRunnable owner, IndividualRecord person,
			View.OnClickListener clickListener, ResultCallback callback,
			final ScrollContainer view)
	{
		this.owner = owner;
		this.person = person;
		this.clickListener = clickListener;
		this.callback = callback;
		this.view = view;
	}

	/**
	 * Builds the chart GUI, then reapplies the current scale so the new boxes match it.
	 */
	@Override
	public final void run()
	{
		AncestorsScreen.showTree(owner.screen, person, clickListener);
		owner.screen.setTextScale(owner.screen.getTextScale());
		// post queues the centring callback to run after this method returns.
		owner.screen.post(new CallbackNotifier(this, callback, view));
	}
}
