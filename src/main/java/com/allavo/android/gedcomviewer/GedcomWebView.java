package com.allavo.android.gedcomviewer;

import android.webkit.WebView;

import com.allavo.html.IndexBuilder;
import com.allavo.html.IndexNode;
import com.allavo.html.LinkResolver;
import com.allavo.html.LinkUriResolver;
import com.allavo.html.ReportWriter;
import com.allavo.html.WriterRegistry;
import com.allavo.gedcom.BaseRecord;
import com.allavo.gedcom.GedcomFile;
import com.allavo.util.OptionStore;
import com.allavo.util.Preferences;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Locale;

/**
 * A WebView for a GEDCOM unit.
 */
public class GedcomWebView extends WebView {

    /** The locale to use to render content. */
    private Locale locale;

    /** Resolves objects into links. */
    private LinkResolver linkResolver;

    static {
        // Registered once at class load; the constructor looks the writers up by these same names.
        final WriterRegistry registry =
            WriterRegistry.getInstance();
        registry.registerWriter("VIEWER_DEFAULT",
            new HtmlHeadWriter());
        registry.registerWriter("INDEX_DEFAULT",
            new HtmlWriter());
    }

    /** Renders records. */
    private ReportWriter viewRenderer;

    /** Renders the index and its nodes. */
    private ReportWriter indexRenderer;

    /** The currently displayed content. */
    private Object content;

    /**
     * Displays the given record.
     *
     * @param context the context for this view.
     * @param gedcom the GEDCOM root.
     * @param index the index root.
     * @param locale the locale to use for the window.
     * @param url the path to display: null or "index", "persons",
     * "surnames", "persons/N", "surnames/N", or a record identifier. A leading
     * "../" is ignored.
     */
    public GedcomWebView(
        final GedcomViewerActivity context,
        final GedcomFile gedcom,
        final IndexBuilder index,
        final Locale locale,
        final String url)
    {
        super(context);
        this.locale = locale;
        this.linkResolver = new LinkUriResolver();
        this.viewRenderer = WriterRegistry.getInstance().
            getWriter(
                "VIEWER_DEFAULT");
        // Both renderers share one resolver, so record pages and index pages produce the same link
        // form.
        this.viewRenderer.setLinkResolver(linkResolver);
        this.indexRenderer = WriterRegistry.getInstance().
            getWriter(
                "INDEX_DEFAULT");
        this.indexRenderer.setLinkResolver(linkResolver);
        getSettings().setBuiltInZoomControls(true);
        routeUrl(gedcom, index, url);
    }

    /**
     * Display the given URL.
     *
     * @param gedcom the GedcomFile to reference.
     * @param index the IndexBuilder to use.
     * @param url the URL.
     */
    private void routeUrl(final GedcomFile gedcom, final IndexBuilder index,
        String url)
    {
        if (url == null)
            renderContent(index);
        else {
            // Only one leading "../" is removed.
            if (url.startsWith("../"))
                url = url.substring(3);
            if (url.equals("index"))
                renderContent(index);
            else if (url.equals("persons"))
                renderContent(index.personTree.
                    getRoot());
            else if (url.equals("surnames"))
                renderContent(index.surnameTree.
                    getRoot());
            else if (url.startsWith("persons/")) {
                // 8 is the length of "persons/", so "persons/12" gives 12; a non-numeric tail
                // throws NumberFormatException.
                final int uid = Integer.parseInt(url.
                    substring(8));
                // Every node with the uid is rendered, leaving the last match shown; with no match
                // the page is unchanged.
                for (final Iterator i = index.
                    personTree.iterator();
                    i.hasNext();)
                {
                    final IndexNode node =
                        (IndexNode)i.next();
                    if (node.getUid() == uid) {
                        renderContent(node);
                    }
                }
            }
            else if (url.startsWith("surnames/")) {
                // 9 is the length of "surnames/".
                final int uid = Integer.parseInt(url.
                    substring(9));
                for (final Iterator i = index.
                    surnameTree.iterator(); i.hasNext();)
                {
                    final IndexNode node =
                        (IndexNode)i.next();
                    if (node.getUid() == uid) {
                        renderContent(node);
                    }
                }
            }
            else {
                // Any other path is taken as a record identifier; a null result renders an empty
                // page.
                renderContent(gedcom.getRecord(url));
            }
        }
    }

    /**
     * Render the given content object as the current browser content.
     *
     * @param content the content, or null for an empty page.
     */
    private void renderContent(final Object content) {
        String data = null;
        if (content != null) {
            final StringWriter buff = new StringWriter();
            final PrintWriter out = new PrintWriter(buff);
            ReportWriter writer = null;
            // Other content types get no writer and show as an empty page.
            if (content instanceof IndexBuilder || content instanceof IndexNode)
                writer = indexRenderer;
            else if (content instanceof BaseRecord)
                writer = viewRenderer;
            if (writer != null) {
                final OptionStore options =
                    Preferences.getInstance();
                final int fontSize = ((Integer)options.getValue(
                    "FONT_SIZE_POINTS")).intValue();
                // Set before each write from FONT_SIZE_POINTS, so a value of 12 becomes "12pt".
                options.set("FONT_SIZE", fontSize + "pt");
                writer.setLocale(locale);
                writer.setWriter(out);
                writer.writeDocument(content);
                out.flush();
                data = buff.toString();
                out.close();
            }
        }
        if (data == null)
            data = "";
        // Recorded even for an empty page, so getContent returns what was asked for.
        this.content = content;
        // No base URL is given; the page is HTML decoded as UTF-8.
        loadDataWithBaseURL(null, data, "text/html", "utf-8",
            null);
        // Each new page starts scrolled to the top.
        scrollTo(0, 0);
    }

    /**
     * Get the current content.
     *
     * @return the current content.
     */
    public final Object getContent() {
        return content;
    }

    /**
     * Renders the given object into a GEDCOM link.
     *
     * @param previous the preceding or parent object, or null.
     * @param obj the object.
     *
     * @return the object as a GEDCOM reference.
     */
    public final String linkTo(final Object previous, final Object obj) {
        return linkResolver.resolve(previous, obj).
            toString();
    }
}
