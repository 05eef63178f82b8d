/*
 * Send button handler for the transaction ID dialog. It is built with the LauncherActivity, the
 * dialog and the dialog's text field, and passes the entered text to the static requestLicense as
 * typed, untrimmed and possibly empty.
 */
package com.allavo.android.gedcomviewer;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class SendTransactionListener implements View.OnClickListener
{
	final LauncherActivity activity;
	
	private final EditText idField;
	private final Dialog dialog;

	SendTransactionListener(LauncherActivity activity, EditText idField, Dialog dialog)
	{
		this.activity = activity;
		this.idField = idField;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		// Reads the entered text before dismissing the dialog, then hands the text to the
		// activity.
		final String transactionId = idField.getText().toString();
		dialog.dismiss();
		LauncherActivity.requestLicense(activity, transactionId);
	}
}
