package com.allavo.android.gedcomviewer;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class NameSubmitListener implements View.OnClickListener
{
	final LauncherActivity activity;
	
	private final EditText nameInput;
	private final Dialog dialog;

	NameSubmitListener(LauncherActivity activity, EditText nameInput, Dialog dialog)
	{
		this.activity = activity;
		this.nameInput = nameInput;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		// Reads the entered text before dismissing the dialog, then hands the text to the
		// activity.
		final String name = nameInput.getText().toString();
		dialog.dismiss();
		LauncherActivity.requestLicense(activity, name);
	}
}
