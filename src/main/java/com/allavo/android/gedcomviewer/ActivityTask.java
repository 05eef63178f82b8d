package com.allavo.android.gedcomviewer;

import com.allavo.android.AndroidUtils;

/**
 * Common base class for asynchronous activity tasks used to load 
 * GUI objects and data sets like GedcomFile and IndexBuilder in the 
 * background.
 */
abstract class ActivityTask extends GedcomLoadRequest
{
	final SavedPageState owner;
	
	public ActivityTask(SavedPageState owner, GedcomViewerActivity activity, String fileName)
	{
		super(activity, fileName, GedcomViewerActivity.getLocale());
		this.owner = owner;
	}

	/**
	 * Drops the page's task reference before reporting the error. Dismissing the message finishes
	 * the activity.
	 */
	@Override
	public final void onError(final Exception e)
	{
		owner.clearTask();
		AndroidUtils.showMessage(getActivity(), "Error: " + e.getMessage(), 
			new FinishActivityRunnable(this));
	}
}
