/*
 * Adjusts the inherited index writer. It adds the style-type META when a stylesheet URL is set,
 * and notes in the footer when the GEDCOM has no header record. It leaves out navigation and index
 * links, and prints bracketed range headings for person and surname lists.
 */
package com.allavo.android.gedcomviewer;

import com.allavo.html.HtmlIndexWriter;
import com.allavo.html.IndexBuilder;
import com.allavo.html.IndexNode;

public final class HtmlWriter extends HtmlIndexWriter
{
	@Override
	protected final void writeMetaDate()
	{
		if(settings.getValue("STYLE_URL") != null) {
			writer.println("<META http-equiv=\"Content-Style-Type\" content=\"text/css\" charset=\"utf-8\">");
		}
	}

	@Override
	protected final void printFooter(IndexBuilder database)
	{
		// The note is printed before the inherited footer.
		if(database.database.getHeader() == null) {
			writer.println("<DIV ALIGN=CENTER>");
			writer.println("<P>(The GEDCOM has no header record)</P>");
			writer.println("</DIV>");
		}

		super.printFooter(database);
	}

	@Override
	protected final void printNavigation(IndexNode root)
	{
		// print no navigation
	}

	@Override
	protected final void printIndexLinks(Object nav, IndexBuilder database, int maxWidth)
	{
		// print no index links
	}

	@Override
	protected final void printPersonsHeading(IndexNode node)
	{
		// For example, the range label is wrapped as "<H3>(" + label + ")</H3>".
		writer.println("<H3>(" + rangeLabel(node) + ")</H3>");
	}

	@Override
	protected final void printSurnamesHeading(IndexNode node)
	{
		writer.println("<H3>(" + rangeLabel(node) + ")</H3>");
	}
}
