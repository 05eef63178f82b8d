/*
 * Click listener that dismisses the dialog passed to its constructor, so a button inside that
 * dialog can close it.
 */
package com.allavo.android.gedcomviewer;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener
{
	final LauncherActivity activity;
	
	private final Dialog dialog;

	DialogDismissListener(LauncherActivity activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		dialog.dismiss();
	}
}
