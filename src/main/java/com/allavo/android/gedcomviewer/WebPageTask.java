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
	private final GedcomViewerActivity activity2;
	
	WebPageTask(SavedPageState task, GedcomViewerActivity activity, String fileName, SavedPageState pageTask, GedcomViewerActivity activity2)
	{
		super(task, activity, fileName);
		this.task = task;
		this.pageTask = pageTask;
		this.activity2 = activity2;
	}

	/**
	 * Stores the file and index on the page, builds the web view for the URL in args[0], then
	 * rebinds the page.
	 */
	@Override
	public final void onLoaded(final GedcomFile file, final IndexBuilder viewContext)
	{
		pageTask.tree = file;
		pageTask.viewContext = viewContext;
		final GedcomWebView view = new GedcomWebView(activity2, file, viewContext, getLocale(), 
			(String)task.args[0]);
		pageTask.view = view;
		// Link clicks go through PageLinkClient, so each one opens as a new page.
		view.setWebViewClient(new PageLinkClient(this, activity2));
		task.rebind();
	}
}
