package com.allavo.gedcom2;

import java.io.IOException;

/** Indicates the GEDCOM character set changed midstream,
 * or that such a change was ignored.
 */

public final class CharsetChangedException
	extends IOException
{
	/** Sets the exception described. */
	public CharsetChangedException()
	{
		// Extends IOException so it passes through code that declares only IOException. It also
		// reports changes that succeed.
		super();
	}

	/** Sets the exception described.
	 * @param message	Details
	 */
	public CharsetChangedException( String message )
	{
		super( message );
	}
}
