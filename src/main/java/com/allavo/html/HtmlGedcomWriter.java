/*
 * Renders genealogy records (individuals, families, sources, notes and other records) as HTML
 * pages, driven by options in the shared OptionStore that the static block declares. The inherited
 * writeDocument calls the overridden hooks in turn: writeDocumentStart adds a doctype, writeHead
 * adds a stylesheet link, a title derived from the record, a date meta tag and inline styles, and
 * write dispatches on the record type. write prints each record through the inherited print
 * methods and adds a translated HOME link; a list root recurses with rules between elements. The
 * print and link overrides consult the SUPPRESS_* and GENERATE_*_PAGES flags, so suppressed
 * content and links to pages that are not generated are left out.
 */
package com.allavo.html;

import com.allavo.gedcom.BaseRecord;
import com.allavo.gedcom.FamilyRecord;
import com.allavo.gedcom.HeaderRecord;
import com.allavo.gedcom.IndividualRecord;
import com.allavo.gedcom.MultimediaLink;
import com.allavo.gedcom.MultimediaRecord;
import com.allavo.gedcom.NoteRecord;
import com.allavo.gedcom.PersonalName;
import com.allavo.gedcom.Source;
import com.allavo.gedcom.TagValue;
import com.allavo.util.OptionStore;
import com.allavo.util.Preferences;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A class to output a GEDCOM database in HTML format.
 */

public class HtmlGedcomWriter extends HtmlWriter {

	/**
	 * Set the default configuration options and their doc strings.
	 */
	static {
		// Runs once when the class loads and declares options on the shared store. The Boolean
		// casts in this class rely on these defaults being present when no value has been set.
		OptionStore options = Preferences.getOptions();
		options.declareWithDefault("SUPPRESS_SOURCES",
			"If true, suppress the inclusion of source information in HTML pages.",
			new Boolean(false));
		options.declareWithDefault("SUPPRESS_NOTES",
			"If true, suppress the inclusion of notes in HTML pages.",
			new Boolean(false));
		options.declareWithDefault("GENERATE_INDIVIDUALS_PAGES",
			"If false, suppress the generation of HTML with information from the GEDCOM INDI records.",
			new Boolean(true));
		options.declareWithDefault("GENERATE_FAMILIES_PAGES",
			"If false, suppress the generation of HTML with information from GEDCOM FAM records.",
			new Boolean(true));
		options.declareWithDefault("GENERATE_SOURCES_PAGES",
			"If false, suppress the generation of HTML with information from GEDCOM SOUR records.",
			new Boolean(true));
		options.declareWithDefault("GENERATE_NOTES_PAGES",
			"If false, suppress the generation of HTML with information from GEDCOM NOTE records.",
			new Boolean(true));
		// The string options are declared without a default; every reader below tests for null
		// before using them.
		options.declare("STYLE_URL",
			OptionStore.STRING,
			"URL of a style sheet to be used in rendering HTML pages, or null for no style sheet.");
		options.declare("FONT_FAMILY",
			OptionStore.STRING,
			"Prioritized comma-separated list of font family names, e.g. 'gill, helvetica, sans-serif'");
		options.declare("FONT_SIZE",
			OptionStore.STRING,
			"Keyword describing either an absolute or relative font size, e.g. 12pt, small, medium, large, larger, smaller, 150%");
	}
	

	/**
	 * Print a link labelled HOME inside a paragraph.
	 */
	private void writeHomeLink(Object root) {
		// Roots that are not records get no home link. Passing a null record means none of the
		// page-type checks in writeLink match, so the link is always handed to the inherited
		// writeLink.
		if (root instanceof BaseRecord) {
			BaseRecord record = (BaseRecord) root;
			writer.print("<P>");
			writeLink(record, null);
			writer.print(translate("HOME"));
			writeAnchorEnd();
			writer.println("</P>");
		}
	}


	/**
	 * Write the HTML meta tags with the current date.
	 */
	protected void writeMetaDate() {
		// The style-type meta tag is emitted only when a stylesheet is configured, matching the
		// LINK element written in writeHead.
		if (settings.getValue("STYLE_URL") != null) {
			writer.println("<META http-equiv=\"Content-Style-Type\" content=\"text/css\">");
		}
		// Formatted with the JVM default locale and the current time, not with this writer's
		// locale.
		String date = DateFormat.getDateTimeInstance().format(new Date());
		writer.println("<META NAME=\"Date\" content=\"" + date + "\">");
	}


	/**
	 * Print the formatted value of a record.
	 */
	@Override
	protected final void printNoteRecord(NoteRecord record) {
		// When SUPPRESS_NOTES is true nothing is printed; the same flag also gates printNotes and
		// printNoteLinks.
		if (!((Boolean) settings.getValue("SUPPRESS_NOTES")).booleanValue()) {
			super.printNoteRecord(record);
		}
	}


	/**
	 * Print the formatted value of a record.
	 */
	@Override
	protected final void printSourceRecord(Source record) {
		if (!((Boolean) settings.getValue("SUPPRESS_SOURCES")).booleanValue()) {
			super.printSourceRecord(record);
		}
	}


	/**
	 * Replaces the base head completely without calling super. The order is: stylesheet link,
	 * title, date meta tags, then a STYLE element that is always emitted, even when empty.
	 */
	@Override
	protected final void writeHead(Object doc) {
		writer.println("<HEAD>");

		String styleUrl = (String) settings.getValue("STYLE_URL");
		if (styleUrl != null) {
			// A relative STYLE_URL is resolved against the current document's URI, so every page
			// reaches the same sheet.
			writer.println("<LINK TYPE=text/css REL=stylesheet HREF=\"" +
				resolveLink(doc, styleUrl) + "\">");
		}

		writeTitle(doc);
		writeMetaDate();

		// Option values are copied into the CSS as they are. For example, FONT_FAMILY "gill,
		// sans-serif" gives "BODY { font-family: gill, sans-serif }".
		writer.println("<STYLE>");
		String fontFamily = (String) settings.getValue("FONT_FAMILY");
		if (fontFamily != null) {
			writer.println("BODY { font-family: " + fontFamily + " }");
		}
		String fontSize = (String) settings.getValue("FONT_SIZE");
		if (fontSize != null) {
			writer.println("BODY { font-size: " + fontSize + " }");
		}
		// An image rule is written only when INCLUDE_IMAGES is true and both IMAGE_STYLE and
		// IMAGE_CLASS are set. For example, class "photo" with style "float: right" gives
		// "IMG.photo { float: right }", which targets the class printed by printImageLink.
		if (((Boolean) settings.getValue("INCLUDE_IMAGES")).booleanValue()) {
			String imageStyle = (String) settings.getValue("IMAGE_STYLE");
			String imageClass = (String) settings.getValue("IMAGE_CLASS");
			if (imageStyle != null && imageClass != null) {
				writer.println("IMG." + imageClass + " { " + imageStyle + " }");
			}
		}
		writer.println("</STYLE>");
		writer.println("</HEAD>");
	}


	/**
	 * When the target's page type is not generated, no opening tag is written and the method
	 * returns. Records of other types, and a null record, always go to the inherited writeLink.
	 */
	@Override
	protected final void writeLink(Object doc, BaseRecord rec) {
		// Skip links to records whose pages are not generated.
		if ((rec instanceof IndividualRecord) &&
			!((Boolean) settings.getValue("GENERATE_INDIVIDUALS_PAGES")).booleanValue()) {
			return;
		}
		if ((rec instanceof FamilyRecord) &&
			!((Boolean) settings.getValue("GENERATE_FAMILIES_PAGES")).booleanValue()) {
			return;
		}
		if ((rec instanceof Source) &&
			!((Boolean) settings.getValue("GENERATE_SOURCES_PAGES")).booleanValue()) {
			return;
		}
		if ((rec instanceof NoteRecord) &&
			!((Boolean) settings.getValue("GENERATE_NOTES_PAGES")).booleanValue()) {
			return;
		}
		super.writeLink(doc, rec);
	}


	/**
	 * Print a series of links to note records, unless notes are suppressed.
	 */
	@Override
	protected final void printNoteLinks(Object doc,
		Iterator noteIterator) {
		// Gated by SUPPRESS_NOTES in the same way as printNotes and printNoteRecord.
		if (!((Boolean) settings.getValue("SUPPRESS_NOTES")).booleanValue()) {
			super.printNoteLinks(doc, noteIterator);
		}
	}


	/**
	 * Print a link to the image file for the given individual.
	 */
	@Override
	protected final void printImageLink(IndividualRecord indi) {
		String imageClass = (String) settings.getValue("IMAGE_CLASS");
		writer.print("<IMG class=\"" + imageClass + "\"");
		String fullUrl = resolveLink(indi,
			(String) settings.getValue("IMAGE_URL")) + "/" + indi.getIdentifier() +
			(String) settings.getValue("IMAGE_EXT");
		writer.print(" src=\"" + htmlAttribute(fullUrl) + "\"");
		String alt = (String) settings.getValue("IMAGE_ALT");
		if (alt != null) {
			writer.print(" alt=\"" + alt + "\"");
		}
		writer.println(">");
	}


	/**
	 * Write a document or fragment in HTML.
	 * @param root the root object of the document, either a list
	 * of objects or a BaseRecord object.
	 */
	@Override
	public void write(Object root) {

		// initLists runs on every call, including the recursive call made for each list element.
		initLists();

		// Expand each object of a list, separated by rules.
		// If root is not a list, just expand the object itself.
		if (root instanceof List) {
			// Elements are written in list order, with a rule only between them. For example,
			// three records give two HR lines and none after the last.
			Iterator iterator = ((List) root).listIterator();
			while (iterator.hasNext()) {
				write(iterator.next());
				if (iterator.hasNext()) {
					writer.println("<HR NOSHADE SIZE=5>");
				}
			}
		}
		else if (root instanceof IndividualRecord) {
			// Each known record type is printed only when its GENERATE_*_PAGES flag is true;
			// otherwise the page body stays empty.
			if (((Boolean) settings.getValue("GENERATE_INDIVIDUALS_PAGES")).booleanValue()) {
				printIndividual((IndividualRecord) root);
				writeHomeLink(root);
			}
		}
		else if (root instanceof FamilyRecord) {
			if (((Boolean) settings.getValue("GENERATE_FAMILIES_PAGES")).booleanValue()) {
				printFamily((FamilyRecord) root);
				writeHomeLink(root);
			}
		}
		else if (root instanceof Source) {
			if (((Boolean) settings.getValue("GENERATE_SOURCES_PAGES")).booleanValue()) {
				printSourceRecord((Source) root);
				writeHomeLink(root);
			}
		}
		else if (root instanceof NoteRecord) {
			if (((Boolean) settings.getValue("GENERATE_NOTES_PAGES")).booleanValue()) {
				printNoteRecord((NoteRecord) root);
				writeHomeLink(root);
			}
		}
		else if (root instanceof BaseRecord) {
			// Any other record falls back to a heading anchored by its identifier, followed by its
			// string form, escaped, in a PRE block. Objects that are neither lists nor records
			// produce no output.
			String id = ((BaseRecord) root).getIdentifier();
			writer.print("<H2>");
			writeAnchor(htmlAttribute(id));
			writer.print(htmlText(id));
			writeAnchorEnd();
			writer.print("</H2>");
			writer.println("<PRE>");
			writer.println(htmlText(root));
			writer.println("</PRE>");
		}
	}


	/**
	 * Return the string form of a value with "<" and ">" replaced
	 * by character references, for use as HTML text.
	 */
	private static String htmlText(Object value) {
		// String.valueOf turns null into the text "null" instead of throwing.
		return escapeHtml(String.valueOf(value));
	}


	/**
	 * Return the string form of a value with "<", ">" and '"'
	 * replaced by character references, for use in a quoted
	 * HTML attribute value.
	 */
	private static String htmlAttribute(Object value) {
		// Example: a"b< becomes a&quot;b&lt;. escapeHtml adds no quotes, so running it before the
		// quote replacement escapes each quote exactly once.
		return escapeHtml(String.valueOf(value)).replace("\"", "&quot;");
	}


	/**
	 * Print a list of note records, unless notes are suppressed.
	 * @param root the root of the document for making links
	 * @param noteIterator a list of note records.
	 */
	@Override
	protected final void printNotes(Object root, Iterator noteIterator) {
		// Gated by SUPPRESS_NOTES in the same way as printNoteLinks.
		if (!((Boolean) settings.getValue("SUPPRESS_NOTES")).booleanValue()) {
			super.printNotes(root, noteIterator);
		}
	}


	/**
	 * Print a list of source links, unless sources are suppressed.
	 */
	@Override
	protected final void printSourceLinks(Object root,
		Iterator sourceIterator) {
		// Gated by SUPPRESS_SOURCES in the same way as printSources and printSourceRecord.
		if (!((Boolean) settings.getValue("SUPPRESS_SOURCES")).booleanValue()) {
			super.printSourceLinks(root, sourceIterator);
		}
	}


	/**
	 * Initialize this report writer.
	 */
	@Override
	protected void init() {
		
		// Called from the base constructor, so this fills the shared translations bundle before
		// any caller can set a locale.
		super.init();
		
		Locale defLocale = new Locale("en");

		Locale frLocale = new Locale("fr");
		// Stores the HOME label per language for writeHomeLink; the label is chosen by the
		// writer's locale at print time.
		translations.store("HOME", frLocale, "PAGE D'ACCUEIL");

		Locale nlLocale = new Locale("nl");
		translations.store("HOME", nlLocale, "HOME");

		Locale deLocale = new Locale("de");
		translations.store("HOME", deLocale, "HOME");

		Locale noLocale = new Locale("no");
		translations.store("HOME", noLocale, "HJEMMESIDE");

		Locale itLocale = new Locale("it");
		translations.store("HOME", itLocale, "HOME");

		Locale svLocale = new Locale("sv");
		translations.store("HOME", svLocale, "HEMSIDA");

		Locale daLocale = new Locale("da");
		translations.store("HOME", daLocale, "HJEMMESIDE");

		Locale fiLocale = new Locale("fi");
		translations.store("HOME", fiLocale, "KOTISIVU");

		Locale slLocale = new Locale("sl");
		translations.store("HOME", slLocale, "Rodovniki znanih Slovencev");

		Locale ptLocale = new Locale("pt");
		translations.store("HOME", ptLocale, "HOME");
		
		Locale afLocale = new Locale("af");
		translations.store("HOME", afLocale, "HOME");
		
	}


	/**
	 * Write an HTML TITLE tag for the given document.
	 */
	@Override
	protected void writeTitle(Object doc) {

		String wifeName = null;

		// For a non-empty list, the title comes only from its first element, by recursion. An
		// empty list falls to the else branch, matches no record type and writes an empty TITLE.
		if (doc instanceof List && ((List) doc).size() > 0) {
			writeTitle(((List) doc).get(0));
		} else {

			writer.print("<TITLE>");
			if (doc instanceof HeaderRecord) {
				HeaderRecord header = (HeaderRecord) doc;
				TagValue fileName = header.getFileName();
				if (fileName != null) {
					writer.print(htmlText(fileName.getText()));
				}
			} else if (doc instanceof IndividualRecord) {
				IndividualRecord indi = (IndividualRecord) doc;
				PersonalName name =
					indi.getPrimaryName();
				if (name == null) {
					writer.print(htmlText(indi.getIdentifier()));
				} else {
					// Example: identifier I1 with full name John Smith gives "I1: John Smith",
					// where the separator itself goes through translate. The record text is
					// escaped but translated strings are not.
					writer.print(htmlText(indi.getIdentifier()) + translate(": ") +
						htmlText(name.getFullName()));
				}
			} else if (doc instanceof FamilyRecord) {
				FamilyRecord fam = (FamilyRecord) doc;
				IndividualRecord husb = fam.getHusband();
				String husbName = null;

				// Each spouse shows the full name when a primary name exists and the identifier
				// otherwise.
				if (husb != null) {
					husbName = husb.getIdentifier();
					PersonalName husbPName = husb.getPrimaryName();

					if (husbPName != null) {
						husbName = husbPName.getFullName();
					}
				}

				IndividualRecord wife = fam.getWife();

				if (wife != null) {
					wifeName = wife.getIdentifier();
					PersonalName wifePName = wife.getPrimaryName();

					if (wifePName != null) {
						wifeName = wifePName.getFullName();
					}
				}

				// The first case covers both names being null. After that, the case is chosen by
				// which spouse record is missing. For example, F1 with a husband named John Smith
				// and no wife gives "F1: John Smith / (unknown)".
				if ((husbName == null) && (wifeName == null)) {
					writer.print(htmlText(fam.getIdentifier()) + translate(": ") +
						translate("(unknown)") + " / " + translate("(unknown)"));
				} else if (husb == null) {
					writer.print(htmlText(fam.getIdentifier()) + translate(": ") +
						translate("(unknown)") + " / " + htmlText(wifeName));
				} else if (wife == null) {
					writer.print(htmlText(fam.getIdentifier()) + translate(": ") +
						htmlText(husbName) + " / " + translate("(unknown)"));
				} else {
					writer.print(htmlText(fam.getIdentifier()) + translate(": ") +
						htmlText(husbName) + " / " + htmlText(wifeName));
				}
			} else if (doc instanceof Source) {
				Source src = (Source) doc;
				writer.print(htmlText(src.getIdentifier()) + translate(": ") +
					translate("Source"));
			} else if (doc instanceof NoteRecord) {
				NoteRecord noteRec = (NoteRecord) doc;
				writer.print(htmlText(noteRec.getIdentifier()) + translate(": ") +
					translate("Note"));
			} else if (doc instanceof BaseRecord) {
				BaseRecord rec = (BaseRecord) doc;
				writer.print(htmlText(rec.getIdentifier()));
			}

			writer.println("</TITLE>");
		}
	}


	/**
	 * Print a list of source records, unless sources are suppressed.
	 * @param root the root of the document for making links
	 * @param sourceIterator a list of source records.
	 */
	@Override
	protected final void printSources(Object root, Iterator sourceIterator) {
		if (!((Boolean) settings.getValue("SUPPRESS_SOURCES")).booleanValue()) {
			super.printSources(root, sourceIterator);
		}
	}


	/**
	 * writeDocument calls this first, so the doctype precedes the HTML tag on every page.
	 */
	@Override
	protected final void writeDocumentStart() {
		writer.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" " +
			"\"http://www.w3.org/TR/html4/loose.dtd\">");
		writer.println("<HTML>");
	}


	/**
	 * Print a list of OBJE records.
	 */
	@Override
	protected final void printObjects(Object doc, Iterator mediaIterator) {

		// An empty iterator writes nothing at all, not even an empty DL.
		if (!mediaIterator.hasNext()) {
			return;
		}

		writer.println("<DL>");

		// Numbering continues from the iterator's position when it is a ListIterator. For example,
		// with nextIndex() equal to 2 the first entry is O3; any other iterator starts at O1. Each
		// entry gets an anchor named O followed by its number.
		for (int objectNum = mediaIterator instanceof java.util.ListIterator
				? ((java.util.ListIterator) mediaIterator).nextIndex() + 1 : 1;
				mediaIterator.hasNext(); objectNum++) {
			MultimediaLink mediaLink = (MultimediaLink) mediaIterator.next();
			String id = "O" + Integer.toString(objectNum);
			writer.print("<DT><B>");

			writeAnchor(id);
			writer.print("[" + translate("Object") + " " + id + "]");
			writeAnchorEnd();
			writer.println("</B></DT>");
			writer.println("<DD>");

			MultimediaRecord objectRecord = mediaLink.getMultimedia();

			// An inline link with no record shows its title, or a single space when it has none.
			// The title is linked to the file when one is given, and the link's own notes follow.
			if (objectRecord == null) {
				String title = " ";

				if (mediaLink.getTitle() != null) {
					title = mediaLink.getTitle().getText();
				}

				String fileName = null;

				if (mediaLink.getFile() != null) {
					// The file path is resolved against the current document's URI, like the
					// stylesheet link.
					fileName = resolveLink(doc, mediaLink.getFile().getText());
				}

				if (fileName != null) {
					writer.println("[<A HREF=\"" + htmlAttribute(fileName) + "\">" +
						htmlText(title) + "</A>]");
				} else {
					writer.println("[" + htmlText(title) + "]");
				}

				// printNoteLinks still honours SUPPRESS_NOTES.
				printNoteLinks(doc, mediaLink.getNotes());
			} else {
				// A linked record gets a link to its page labelled with its identifier; writeLink
				// writes no opening tag if that page type is not generated.
				writeLink(doc, objectRecord);
				writer.print("[" + htmlText(objectRecord.getIdentifier()) + "]");
				writeAnchorEnd();
				writer.println();
			}

			writer.println("</DD>");
		}

		writer.println("</DL>");
	}
}
