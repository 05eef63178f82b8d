/*
 * Click handler for the descendant chart that turns a tap on a person box into navigation, packing
 * the person's id as the only argument of a GedcomWebView page state and handing it to the viewer
 * activity's navigateTo.
 */
package com.allavo.android.gedcomviewer;

import android.view.View;

import java.io.Serializable;

final class DescendantsClickListener implements View.OnClickListener
{
	final DescendantsPageTask task;
	
	private final GedcomViewerActivity activity;
	
	DescendantsClickListener(final DescendantsPageTask task, final GedcomViewerActivity activity)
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
