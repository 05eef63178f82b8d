package com.allavo.android.gedcomviewer;

import com.allavo.html.IndexBuilder;
import com.allavo.gedcom.GedcomFile;

/**
 * An asynchronous task to load the ancestor chart. 
 */
final class ImageTask extends ActivityTask 
{
	final SavedPageState task;
	
	private final SavedPageState pageTask;
	private final GedcomViewerActivity activity3;
	
	ImageTask(SavedPageState task, GedcomViewerActivity activity, 
			String fileName, SavedPageState pageTask, GedcomViewerActivity activity3)
	{
		super(task, activity, fileName);
		this.task = task;
		this.pageTask = pageTask;
		this.activity3 = activity3;
	}

	/**
	 * Stores the file and index on the page, builds the ancestor chart for the individual whose id
	 * is args[0], then rebinds the page.
	 */
	@Override
	public final void onLoaded(final GedcomFile file, final IndexBuilder viewContext)
	{
		pageTask.tree = file;
		pageTask.viewContext = viewContext;
		final ImageClickListener clickListener = new ImageClickListener(this, activity3);
		final ImageSizeRequester sizeRequester = new ImageSizeRequester(this);
		final AncestorsScreen view = new AncestorsScreen(activity3, 
			file.getIndividual((String)task.args[0]), clickListener, sizeRequester);
		pageTask.view = view;
		// args[1] holds a scale saved by saveState. A null value leaves the scale as constructed.
		if (null != task.args[1]) view.setTextScale(((Float)task.args[1]).floatValue());
		task.rebind();
	}
}
