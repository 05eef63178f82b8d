/*
 * Click handler for the ancestor chart that turns a tap on a person box into navigation, packing
 * the person's id as the only argument of a GedcomWebView page state and handing it to the viewer
 * activity's navigateTo.
 */
package com.allavo.android.gedcomviewer;

import android.view.View;

import java.io.Serializable;

final class AncestorsClickListener implements View.OnClickListener
{
	final AncestorsPageTask task;
	
	private final GedcomViewerActivity activity;
	
	AncestorsClickListener(final AncestorsPageTask task, final GedcomViewerActivity activity)
	{
		this.task = task;
		this.activity = activity;
	}
	
	/**
	 * Only PersonTextView clicks navigate, opening that person's id as a web page. Other views are
	 * ignored.
	 */
	@Override
	public final void onClick(final View view)
	{
    	if (view instanceof PersonTextView)
    	{
	    	final String personId = ((PersonTextView)view).getPersonId();
			final SavedPageState pageState = new SavedPageState(GedcomWebView.class, 
				new Serializable[]{personId});
			activity.navigateTo(pageState);
    	}
	}
}
