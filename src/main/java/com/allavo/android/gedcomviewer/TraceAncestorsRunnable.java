/*
 * First stage of showing an ancestor chart. run calls traceFromRoot for the person on the
 * AncestorsScreen, then posts a ShowAncestorsRunnable that carries the same listener, callback and
 * ScrollContainer. A GedcomException instead posts an ErrorDialogRunnable for the given activity.
 */
package com.allavo.android.gedcomviewer;

import android.app.Activity;
import android.view.View;

import com.allavo.gedcom.IndividualRecord;

/**
 * Traces the ancestors on a worker thread, then posts either the GUI build or an error dialog to
 * the UI thread.
 */
final class TraceAncestorsRunnable implements Runnable
{
	final AncestorsScreen screen;
	
	private final IndividualRecord person;
	private final Activity activity;
	private final View.OnClickListener clickListener;
	private final ResultCallback callback;
	private final ScrollContainer view;
	
	TraceAncestorsRunnable(final AncestorsScreen screen, final IndividualRecord person, 
			final Activity activity, final View.OnClickListener clickListener, 
			final ResultCallback callback, final ScrollContainer view)
	{
		this.screen = screen;
		this.person = person;
		this.activity = activity;
		this.clickListener = clickListener;
		this.callback = callback;
		this.view = view;
	}
	
	@Override
	public final void run()
	{
		try
		{
			AncestorsScreen.traceFromRoot(screen, person);
			// This is posted only after traceFromRoot returns normally, so the GUI is always built
			// from a finished trace.
			activity.runOnUiThread(new ShowAncestorsRunnable(this, person, clickListener, 
				callback, view));
		}
		catch (GedcomException e)
		{
			activity.runOnUiThread(new ErrorDialogRunnable(this, activity, e));
		}
		finally
		{
			// Progress is dismissed on success, on GedcomException, and on any other exception.
			screen.dismissProgress();
		}
	}
}
