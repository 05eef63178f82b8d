/*
 * Writes an HTML page skeleton around content supplied by subclasses. writeDocument emits the HTML
 * start, a head with title and the body opening tag, then calls the write hook and closes BODY and
 * HTML. Subclasses change output by overriding the protected hooks (writeDocumentStart, writeHead,
 * writeTitle, writeBody, write, init). Helpers resolve relative links against the document URI
 * given by the LinkResolver, escape angle brackets, and translate tags and literal strings for the
 * current locale. All output goes to one shared PrintWriter, which is standard output until
 * setWriter replaces it.
 */
package com.allavo.html;

import com.allavo.gedcom.BaseRecord;
import com.allavo.gedcom2.Tag;
import com.allavo.util.OptionStore;
import com.allavo.util.Preferences;

import java.io.PrintWriter;
import java.net.URI;
import java.util.Locale;

/**
 * A class to serialize a Gedcom database as HTML.
 */

public class BaseHtmlWriter implements ReportWriter {

	/**
	 * The locale used for output.
	 */
	protected Locale locale = Locale.getDefault();

	/**
	 * A stringBundle used to translate simple GEDCOM values.
	 */
	protected KeyedStringBundle tagTranslations =
		new KeyedStringBundle();


	/**
	 * A stringBundle used to translate strings which aren't from
	 * the file being processed.
	 */
	protected StringBundle translations = new StringBundle();


	/**
	 * The tree of configuration options for the body of the document.
	 */
	protected OptionStore settings = Preferences.getOptions();


	/**
	 * The output stream where the HTML document is to be written.
	 */
	protected PrintWriter writer = new PrintWriter(System.out);


	/**
	 * The object providing the map between routing objects and URLs.
	 */
	protected LinkResolver linkResolver = new LinkUriResolver();


	static {
		// Load the default link resolver class.
		try {
			// Loads the default resolver class by name; a ClassNotFoundException is swallowed.
			Class.forName("com.allavo.html.LinkUriResolver");
		} catch (ClassNotFoundException e) {
		}
	}
	
	
	/**
	 * Finish the construction of this report writer
	 */
	public BaseHtmlWriter() {
		// init is an overridable hook called from this constructor. An override therefore runs
		// after this class's field initializers (translations, settings, writer and linkResolver
		// are already set) but before any field initializers of the subclass itself.
		init();
	}


	/**
	 * Return a copy of a string with the characters "<" and ">"
	 * replaced by "&lt;" and "&gt;".
	 */
	protected static String escapeHtml(String original) {

		// Example: "a<b>" becomes "a&lt;b&gt;". Every other character, including '&' and quotes,
		// is copied unchanged, so values placed in quoted attributes need the extra quote escaping
		// done by htmlAttribute in the subclass. original must not be null, since length() is
		// called on it.
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < original.length(); i++) {
			char ch = original.charAt(i);
			if (ch == '>') {
				buf.append("&gt;");
			}
			else if (ch == '<') {
				buf.append("&lt;");
			}
			else {
				buf.append(ch);
			}
		}
		return buf.toString();
	}


	/**
	 * Translate a tag into the appropriate
	 * locale, using the tag translations.
	 */
	protected final String translate(Tag value) {
		return tagTranslations.lookup(value, locale);
	}


	/**
	 * If the link is a relative URL, then return the fully
	 * qualified URL as a string.  Otherwise, return the
	 * original link unchanged.
	 * @param root the root object of the document writer.
	 * @param link a URL describing the location of some object.
	 */
	protected final String resolveLink(Object root, String link) {

		URI uri = null;

		if (link == null) {
			link = null;
		} else {
			// If URI.create rejects the string, uri stays null and the link is returned exactly as
			// passed.
			try {
				uri = URI.create(link);
				if (!uri.isAbsolute()) {
					// Resolve against the URI of the document.
					URI base = linkResolver.resolve(root);
					uri = base.resolve(uri);
				}
			} catch (IllegalArgumentException e) {
			}

			if (uri != null) {
				link = uri.toString();
			}
		}
		return link;
	}


	/**
	 * Translate a literal string into the appropriate
	 * locale, using the specified language.
	 */
	protected final String translate(String original) {
		return translations.lookup(original, locale);
	}


	/**
	 * Set the LinkResolver used to construct hyperlinks
	 * from routing information.
	 */
	@Override
	public void setLinkResolver(LinkResolver lr) {
		linkResolver = lr;
	}


	/**
	 * Set the writer to be used for serializing output.
	 */
	@Override
	public void setWriter(PrintWriter w) {
		// All later hooks print to this writer; nothing here flushes or closes it.
		writer = w;
	}


	/**
	 * Print the document header, head tags, etc.
	 */
	protected void writeHead(Object doc) {
		writer.println("<HEAD>");
		writeTitle(doc);
		writer.println("</HEAD>");
	}


	/**
	 * Write an HTML element that opens a hypertext link,
	 * pointing to the given record.
	 * @param root the root of the document being currently written.
	 * @param rec a GEDCOM database entity that is the target
	 * of the link.
	 */
	protected void writeLink(Object root, BaseRecord rec) {
		URI dest = linkResolver.resolve(root, rec);
		writer.print("<A HREF=\"" + dest + "\">");
	}


	/**
	 * Set the Locale to be used for output.
	 */
	@Override
	public void setLocale(Locale newLocale) {
		// A null locale resets to the JVM default instead of being stored, so the translate
		// methods always look up with a non-null locale.
		if (newLocale == null) {
			locale = Locale.getDefault();
		} else {
			locale = newLocale;
		}
	}


	/**
	 * Write a Document or Document fragment to the writer.
	 */
	@Override
	public void write(Object doc) {
		// Do nothing.
	}


	/**
	 * Write a hyperlink target.
	 */
	protected final void writeAnchor(String anchorId) {
		// The id is printed as given, so callers must pass a value that is already escaped for a
		// quoted attribute.
		writer.print("<A NAME=\"" + anchorId + "\">");
	}


	/**
	 * Write the HTML body opening tag.
	 */
	protected void writeBody(Object doc) {
		writer.print("<BODY>");
	}


	/**
	 * Create and return a copy of this report writer.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow copy, so the clone shares its writer, settings, translation
		// bundles and resolver with the original until a setter replaces them on one of them.
		return super.clone();
	}


	/**
	 * Initialize the translation.
	 */
	protected void init() {}


	/**
	 * Override this method to write a customized title.
	 */
	protected void writeTitle(Object doc) {
		// The base title is empty; subclasses override this to supply text.
		writer.print("<TITLE>");
		writer.println("</TITLE>");
	}


	/**
	 * Override this method to write a customized document start.
	 */
	protected void writeDocumentStart() {
		writer.println("<HTML>");
	}


	/**
	 * Write a Document in some target format.
	 */
	@Override
	public final void writeDocument(Object doc) {
		// The order is fixed: document start, head with title, body opening, then the write hook
		// for content. The closing tags are always written here, so write overrides must not close
		// BODY or HTML themselves.
		writeDocumentStart();
		writeHead(doc);
		writeBody(doc);
		write(doc);
		writer.println("</BODY>");
		writer.println("</HTML>");
	}


	/**
	 * Write a hyperlink end tag.
	 */
	protected final void writeAnchorEnd() {
		// Closes either a link opened by writeLink or an anchor opened by writeAnchor.
		writer.print("</A>");
	}
}
