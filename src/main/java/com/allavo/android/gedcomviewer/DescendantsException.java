/*
 * A checked exception carrying the cycle report that ShowErrorRunnable passes on for display.
 */
package com.allavo.android.gedcomviewer;

public final class DescendantsException extends Exception
{
	public DescendantsException(String message)
	{
		super(message);
	}
}
