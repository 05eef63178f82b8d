package com.allavo.android.gedcomviewer;

import com.allavo.html.IndexBuilder;
import com.allavo.gedcom.GedcomFile;

/**
 * An asynchronous task to load the descendant chart. 
 */
final class RecordTask extends ActivityTask
{
	final SavedPageState task;
	
	private final SavedPageState pageTask;
	private final GedcomViewerActivity activity4;
	
	RecordTask(SavedPageState task, GedcomViewerActivity activity, 
			String fileName, SavedPageState pageTask, GedcomViewerActivity activity4)
	{
		super(task, activity, fileName);
		this.task = task;
		this.pageTask = pageTask;
		this.activity4 = activity4;
	}

	/**
	 * Stores the file and index on the page, builds the descendant chart for the individual whose
	 * id is args[0], then rebinds the page.
	 */
	@Override
	public final void onLoaded(final GedcomFile file, final IndexBuilder viewContext)
	{
		pageTask.tree = file;
		pageTask.viewContext = viewContext;
		final RecordClickListener clickListener = new RecordClickListener(this, activity4);
		final RecordSizeRequester sizeRequester = new RecordSizeRequester(this);
		final DescendantsView view = new DescendantsView(activity4, file.getIndividual((String)task.args[0]), clickListener, sizeRequester);
		pageTask.view = view;
		// args[1] holds a scale saved by saveState. A null value leaves the scale as constructed.
		if (null != task.args[1]) view.setTextScale(((Float)task.args[1]).floatValue());
		task.rebind();
	}
}
