/*
 * Button handler bound to one LauncherActivity; every click passes that activity to the static
 * showTransactionDialog, whichever view was clicked.
 */
package com.allavo.android.gedcomviewer;

import android.view.View;

final class LauncherGetLicenseListener implements View.OnClickListener
{
	final LauncherActivity activity;
	
	LauncherGetLicenseListener(LauncherActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Button handler that opens the transaction ID dialog.
	 */
	@Override
	public final void onClick(final View view)
	{
		LauncherActivity.showTransactionDialog(activity);
	}
}
