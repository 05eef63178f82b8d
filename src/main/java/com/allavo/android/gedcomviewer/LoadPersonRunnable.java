package com.allavo.android.gedcomviewer;

import android.app.Activity;
import android.view.View;

import com.allavo.gedcom.IndividualRecord;

/**
 * Loads the person, then posts either the GUI build or an error dialog to the UI thread.
 */
final class LoadPersonRunnable implements Runnable
{
	final AncestorsScreen loader;
	
	private final IndividualRecord person;
	private final Activity activity;
	private final View.OnClickListener clickListener;
	private final ResultCallback sizeRequester;
	private final ScrollContainer sizeReceiver;
	
	LoadPersonRunnable(final AncestorsScreen loader, final IndividualRecord person, 
			final Activity activity, final View.OnClickListener clickListener, 
			final ResultCallback sizeRequester, final ScrollContainer sizeReceiver)
	{
		this.loader = loader;
		this.person = person;
		this.activity = activity;
		this.clickListener = clickListener;
		this.sizeRequester = sizeRequester;
		this.sizeReceiver = sizeReceiver;
	}
	
	@Override
	public final void run()
	{
		try
		{
			AncestorsScreen.traceFromRoot(loader, person);
			activity.runOnUiThread(new ShowPersonRunnable(this, person, clickListener, 
				sizeRequester, sizeReceiver));
		}
		catch (GedcomException e)
		{
			activity.runOnUiThread(new ErrorDialogRunnable(this, activity, e));
		}
		finally
		{
			// Progress is dismissed on success, on GedcomException, and on any other exception.
			loader.dismissProgress();
		}
	}
}
