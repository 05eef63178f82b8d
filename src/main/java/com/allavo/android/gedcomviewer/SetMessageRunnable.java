/*
 * Sets the progress dialog's message text; ProgressHandler.setNote posts one for each note.
 */
package com.allavo.android.gedcomviewer;

final class SetMessageRunnable implements Runnable
{
	final ProgressHandler owner;

	private final String message;

	SetMessageRunnable(ProgressHandler owner, String message)
	{
		this.owner = owner;
		this.message = message;
	}

	@Override
	public final void run()
	{
		owner.dialog.setMessage(message);
	}
}
