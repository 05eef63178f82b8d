package com.allavo.android.gedcomviewer;

import android.view.View;

import com.allavo.html.IndexBuilder;
import com.allavo.gedcom.GedcomFile;

import java.io.Serializable;

/**
 * Records a page, possibly create an asynchronous task to load it.
 */
final class SavedPageState implements Serializable 
{
	/**
	 * The class displayed in this page.
	 */
	private String className;
	
	/**
	 * The arguments used to initialize the class.
	 */
	Serializable[] args;
	
	/**
	 * The GUI object for this page. Will be non-null
	 * after the task that initializes it completes.
	 */
	transient View view;

	/**
	 * The GEDCOM data for this page.  Will be non-null
	 * after the task that initializes it completes.
	 */
	transient GedcomFile tree;
	
	/**
	 * The person and surname index for this page.  Will be non-null
	 * after the task that initializes it completes.
	 */
	transient IndexBuilder viewContext;

	/**
	 * The asynchronous task that is tracking this page.  Will
	 * be non-null only before views and data have been computed 
	 * (or if the task was interrupted before the computations
	 * could be completed).
	 */
	private transient ActivityTask task;
	
	/**
	 * Receives the view of this page once it is built.
	 */
	private transient ViewBinder binder;
	
	/**
	 * Stores the class by name so the page can be serialized. args[0] is a URL or person id, and
	 * chart pages keep scale and center in args[1..3].
	 */
	public SavedPageState(final Class pageClass, final Serializable[] args)
	{
		this.className = pageClass.getName();
		this.args = args;
	}

	/**
	 * If we have an ActivityTask, finish it with the given message and
	 * forget it.
	 * 
	 * @param message The message passed to the task.
	 */
	synchronized void cancelTask(final String message)
	{
		if (null != task)  // task is transient and may be null
		{
			task.finish(message);
			task = null;
		}
	}
	
	/**
	 * Hand the view to the binder and forget the task.
	 */
	synchronized void rebind()
	{
		// The binder is set only by attach(), so this must run after it.
		binder.bindView(view, this);
		clearTask();
	}

	/**
	 * Forget our attached task, without affecting the load operation.
	 */
	synchronized void clearTask()
	{
		task = null;
	}
	
	/**
	 * Save our current view state, if any, into the arguments and release
	 * the transient objects.  attach() builds them again later.
	 */
	public synchronized void saveState()
	{
		// Chart pages write into args[1], args[2] and args[3], so their args need at least four
		// slots. Web pages use only args[0].
		if (view instanceof GedcomWebView)
		{
			// nothing is saved for web pages
		}
		else if (view instanceof AncestorsScreen)
		{
			final AncestorsScreen ancestors = (AncestorsScreen)view;
			final float scale = ancestors.getTextScale();
			final int centerX = ancestors.getCenterX();
			final int centerY = ancestors.getCenterY();
			
			args[1] = Float.valueOf(scale);
			args[2] = Integer.valueOf(centerX);
			args[3] = Integer.valueOf(centerY);
		}
		else if (view instanceof DescendantsView)
		{
			final DescendantsView descendants = (DescendantsView)view;
			final float scaleFactor = descendants.getTextScale();
			final int centerX = descendants.getCenterX();
			final int centerY = descendants.getCenterY();			

			args[1] = Float.valueOf(scaleFactor);
			args[2] = Integer.valueOf(centerX);
			args[3] = Integer.valueOf(centerY);
		}
		this.view = null;  // transient anyway, but might as well
		this.tree = null;  // transient anyway, but might as well
		this.viewContext = null;  // transient anyway, but might as well
	}

	/**
	 * Binds the view of this page if it exists; otherwise starts an
	 * ActivityTask that loads the GEDCOM data and builds the view.
	 */
	public synchronized void attach(final GedcomViewerActivity activity, final ViewBinder vb)
	{
		this.binder = vb;
		// The view is transient, so after saveState or deserialization a new task has to rebuild
		// it.
		if (view != null)
		{
			vb.bindView(view, this);
		}
		else
		{
			// An unknown className leaves task null, so nothing is loaded or bound.
			this.task = null;
			if (GedcomWebView.class.getName().equals(className))
			{
				// This page is both the owner of the task and the page the loaded view is stored
				// into.
				task = new WebPageTask(this, activity, activity.gedcomName, this, activity); 
			}
			else if (AncestorsScreen.class.getName().equals(className))
			{
				task = new AncestorsPageTask(this, activity, activity.gedcomName, this, activity); 
			}
			else if (DescendantsView.class.getName().equals(className))
			{
				task = new DescendantsPageTask(this, activity, activity.gedcomName, this, activity); 
			}
			if (null != task) GedcomFileManager.getInstance(activity).load(task);
		}
	}
}
