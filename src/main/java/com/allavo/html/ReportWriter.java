package com.allavo.html;

import java.io.PrintWriter;
import java.util.Locale;

/**
 * Interface implemented by objects that serialize document objects
 * in various formats, suitable for national languages, etc.
 */

public interface ReportWriter extends Cloneable {


	/**
	 * Set the LinkResolver used to construct hyperlinks
	 * from routing information.
	 */
	public void setLinkResolver(LinkResolver linkResolver);


	/**
	 * Set the PrintWriter to be used for serializing output.
	 */
	public void setWriter(PrintWriter w);


	/**
	 * Set the Locale to be used for output.
	 * @param locale the locale, or null for the default locale.
	 */
	public void setLocale(Locale locale);


	/**
	 * Write a serialized document in a given target format.
	 */
	public void write(Object doc);


	/**
	 * Override default with public scope.
	 */
	public Object clone() throws CloneNotSupportedException;


	/**
	 * Write a serialized document in a given target format.
	 */
	public void writeDocument(Object doc);
}
