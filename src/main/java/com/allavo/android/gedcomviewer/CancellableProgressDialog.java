/*
 * A progress dialog whose Back key sets the owner's cancel flag instead of closing the dialog, so
 * the worker can see the cancel request.
 */
package com.allavo.android.gedcomviewer;

import android.app.ProgressDialog;
import android.content.Context;

final class CancellableProgressDialog extends ProgressDialog
{
	final ProgressHandler owner;

	CancellableProgressDialog(ProgressHandler owner, Context context)
	{
		super(context);
		this.owner = owner;
	}

	@Override
	public final void onBackPressed()
	{
		owner.cancel();
	}
}
