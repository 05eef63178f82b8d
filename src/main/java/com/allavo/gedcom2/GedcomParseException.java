package com.allavo.gedcom2;

/** A syntax problem in the data source.
 */

public final class GedcomParseException
	extends Exception
{
	/** Sets the exception described.
	 * @param message	Details
	 */
	public GedcomParseException( String message )
	{
		// A checked exception separate from GedcomException. XmlGedcomHandler wraps it in
		// SAXParseException to pass it through SAX.
		super( message );
	}
}
