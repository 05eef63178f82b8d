package com.allavo.android.gedcomviewer;

import android.view.View;

import com.allavo.gedcom.IndividualRecord;

final class ShowPersonRunnable implements Runnable
{
	final LoadPersonRunnable owner;
	
	private final IndividualRecord person;
	private final View.OnClickListener clickListener;
	private final ResultCallback sizeRequester;
	private final ScrollContainer sizeReceiver;

	ShowPersonRunnable(LoadPersonRunnable owner, IndividualRecord person,
			View.OnClickListener clickListener, ResultCallback sizeRequester,
			final ScrollContainer sizeReceiver)
	{
		this.owner = owner;
		this.person = person;
		this.clickListener = clickListener;
		this.sizeRequester = sizeRequester;
		this.sizeReceiver = sizeReceiver;
	}

	/**
	 * Builds the chart GUI, then reapplies the current scale so the new boxes match it.
	 */
	@Override
	public final void run()
	{
		AncestorsScreen.showTree(owner.loader, person, clickListener);
		owner.loader.setTextScale(owner.loader.getTextScale());
		// post queues the size callback to run after this method returns.
		owner.loader.post(new CallbackNotifier(this, sizeRequester, sizeReceiver));
	}
}
