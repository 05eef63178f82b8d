/*
 * Completes an ancestor chart page once ActivityTask has loaded the GEDCOM file. onLoaded stores
 * the file and index on the page state, builds an AncestorsScreen, applies the saved scale and
 * rebinds the page. The args of task carry the person id, the scale and the center coordinates.
 */
package com.allavo.android.gedcomviewer;

import com.allavo.html.IndexBuilder;
import com.allavo.gedcom.GedcomFile;

/**
 * An asynchronous task to load the ancestor chart. 
 */
final class AncestorsPageTask extends ActivityTask 
{
	final SavedPageState task;
	
	private final SavedPageState pageTask;
	private final GedcomViewerActivity viewer;
	
	AncestorsPageTask(SavedPageState task, GedcomViewerActivity activity, 
			String fileName, SavedPageState pageTask, GedcomViewerActivity viewer)
	{
		super(task, activity, fileName);
		this.task = task;
		this.pageTask = pageTask;
		this.viewer = viewer;
	}

	/**
	 * Stores the file and index on the page, builds the ancestor chart for the individual whose id
	 * is args[0], then rebinds the page.
	 */
	@Override
	public final void onLoaded(final GedcomFile file, final IndexBuilder index)
	{
		pageTask.tree = file;
		pageTask.viewContext = index;
		final AncestorsClickListener clickListener = new AncestorsClickListener(this, viewer);
		final AncestorsCenterCallback centerCallback = new AncestorsCenterCallback(this);
		// args[0] must be a String id. The listener and callback get this task so that the
		// callback can later read the center saved in args[2] and args[3].
		final AncestorsScreen view = new AncestorsScreen(viewer, 
			file.getIndividual((String)task.args[0]), clickListener, centerCallback);
		pageTask.view = view;
		// args[1] holds a scale saved by saveState. A null value leaves the scale as constructed.
		if (null != task.args[1]) view.setTextScale(((Float)task.args[1]).floatValue());
		task.rebind();
	}
}
