/*
 * Writes the HTML HEAD section for chart pages. It holds an optional stylesheet link, the title, a
 * style-type META when a stylesheet is set, and a STYLE block with font rules taken from the
 * options. The static block declares the three string options read here, with no defaults given.
 */
package com.allavo.android.gedcomviewer;

import com.allavo.html.HtmlChartWriter;
import com.allavo.util.OptionStore;
import com.allavo.util.Preferences;

public final class HtmlHeadWriter extends HtmlChartWriter
{
	static
	{
		OptionStore options = Preferences.getOptions();

		// HTML options
		options.declare("STYLE_URL", OptionStore.STRING,
			"URL of a style sheet to be used in rendering HTML pages, or null for no style sheet.");
		options.declare("FONT_FAMILY", OptionStore.STRING,
			"Prioritized comma-separated list of font family names, e.g. 'gill, helvetica, sans-serif'");
		options.declare("FONT_SIZE", OptionStore.STRING,
			"Keyword describing either an absolute or relative font size," +
			" e.g. 12pt, small, medium, large, larger, smaller, 150%");
	}

	@Override
	protected final void writeHead(Object nav)
	{
		writer.println("<HEAD>");

		String style_url = (String)settings.getValue("STYLE_URL");
		if(style_url != null) {
			// Example: if STYLE_URL is set, a LINK tag is written whose HREF is that value after
			// resolveLink.
			writer.println("<LINK TYPE=text/css REL=stylesheet HREF=\"" +
				resolveLink(nav, style_url) + "\">");
		}

		writeTitle(nav);

		// Uses the same condition as the link, so the META appears only alongside a stylesheet.
		if(settings.getValue("STYLE_URL") != null) {
			writer.println("<META http-equiv=\"Content-Style-Type\"" +
				" content=\"text/css\" charset=\"utf-8\">");
		}

		// The STYLE tags are written even when both font options are null, which gives an empty
		// block.
		writer.println("<STYLE>");

		String fontFamily = (String)settings.getValue("FONT_FAMILY");
		if(fontFamily != null) {
			// The option text is inserted as written. The TABLE inherit rule makes table text
			// follow the body font, since quirks-mode rendering does not let tables inherit it.
			writer.println("BODY { font-family: " + fontFamily + " }");
			writer.println("TABLE { font-family: inherit }");
		}

		String fontSize = (String)settings.getValue("FONT_SIZE");
		if(fontSize != null) {
			// Example: FONT_SIZE "150%" produces "BODY { font-size: 150% }".
			writer.println("BODY { font-size: " + fontSize + " }");
			writer.println("TABLE { font-size: inherit }");
		}

		writer.println("</STYLE>");

		writer.println("</HEAD>");
	}
}
