package com.allavo.gedcom2;

/** Indicates a condition that stops GEDCOM import.
 */

public final class GedcomException
	extends Exception
{
	/**
	 * Constructor wrapping a lower level exception.
	 * @param	cause	Lower level exception
	 */
	public GedcomException( Exception cause )
	{
		// With only a cause, getMessage returns the cause's toString.
		super( cause );
	}

	public GedcomException( String message )
	{
		super( message );
	}
}
