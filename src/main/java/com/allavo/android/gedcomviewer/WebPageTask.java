/*
 * When the GEDCOM file and index arrive, stores them and a GedcomWebView for the URL in the first
 * argument on the page state, installs PageLinkClient for link clicks, then rebinds.
 */
package com.allavo.android.gedcomviewer;

import com.allavo.html.IndexBuilder;
import com.allavo.gedcom.GedcomFile;

/**
 * An asynchronous task to load a web page. 
 */
final class WebPageTask extends ActivityTask
{
	final SavedPageState task;
	
	private final SavedPageState pageTask;
	private final GedcomViewerActivity viewer;
	
	WebPageTask(SavedPageState task, GedcomViewerActivity activity, String fileName, SavedPageState pageTask, GedcomViewerActivity viewer)
	{
		super(task, activity, fileName);
		this.task = task;
		this.pageTask = pageTask;
		this.viewer = viewer;
	}

	@Override
	public final void onLoaded(final GedcomFile file, final IndexBuilder index)
	{
		pageTask.tree = file;
		pageTask.viewContext = index;
		final GedcomWebView view = new GedcomWebView(viewer, file, index, getLocale(), 
			(String)task.args[0]);
		pageTask.view = view;
		view.setWebViewClient(new PageLinkClient(this, viewer));
		// Hands the finished view to the binder and drops the page's task reference.
		task.rebind();
	}
}
