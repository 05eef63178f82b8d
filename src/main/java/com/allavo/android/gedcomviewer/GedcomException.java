/*
 * A checked exception with only a message, which ErrorDialogRunnable passes to
 * AndroidUtils.showMessage.
 */
package com.allavo.android.gedcomviewer;

public final class GedcomException extends Exception
{
	public GedcomException(String message)
	{
		super(message);
	}
}
