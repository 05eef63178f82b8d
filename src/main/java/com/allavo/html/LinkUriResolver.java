/*
 * Turns records, index pages and index nodes into relative page URIs. resolve(src) picks the
 * directory prefix for the page being written. resolve(src, dest) builds dest's file name and
 * resolves it against that prefix.
 */
package com.allavo.html;

import com.allavo.gedcom.BaseRecord;
import com.allavo.util.OptionStore;
import com.allavo.util.Preferences;

import java.net.URI;
import java.util.Formatter;
import java.util.List;

public class LinkUriResolver implements LinkResolver
{
    private OptionStore settings = Preferences.getOptions();

    private URI rootUri = null;
    private URI pageUri = null;

    /**
     * Appended to every file name; the public constructor leaves it empty.
     */
    private String suffix;
    public LinkUriResolver() { this(""); }
    private LinkUriResolver(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Returns the URI of the page for dest, resolved against src.
     */
    private URI resolveUri(Object dest, URI src)
    {
        // Use the first element of a non-empty list
        while (dest instanceof List && ((List)dest).size() > 0)
            dest = ((List)dest).get(0);

        // Records use their identifier, and a null or IndexBuilder target uses the index page. An
        // index node gets a path under its owner's name: owner "surnames" with uid 42 gives
        // "surnames/0000042".
        String filename = null;

        if (dest instanceof  BaseRecord) {
            filename = ((BaseRecord)dest).getIdentifier();
        } else if (dest == null || dest instanceof IndexBuilder) {
            filename = "index";
        } else if (dest instanceof  IndexNode) {
            IndexNode node = (IndexNode)dest;
            String prefix = node.owner.getName();
            String shortUid = (new Formatter()).format("%07d", node.getUid()).toString();
            filename = prefix + "/" + shortUid;
        }
        
        // Any other type gets an empty name, so the link points at the base itself.
        if (filename == null) {
            filename = "";
        }
        // If the name is not a valid URI, the empty URI is returned. If only resolving against src
        // fails, the unresolved name is kept.
        URI dst = URI.create("");
        try {
            dst = URI.create(filename + suffix);
            dst = src != null ? src.resolve(filename + suffix) : dst;
        } catch (IllegalArgumentException e) {
            System.out.println(e.getCause());
        }
        return dst;
    }

    @Override
    public final URI resolve(Object src)
    {
        // Use the first element of a non-empty list
        while (src instanceof List && ((List)src).size() > 0)
            src = ((List)src).get(0);

        // Index nodes live one directory down, so links from them climb with "../". Every other
        // page links from "./".
        URI backlink = URI.create("./");
        if (src instanceof  IndexNode)
            backlink = URI.create("../");

        return backlink;
    }

    @Override
    public final URI resolve(Object src, Object dest)
    {
        // From an index node to record I1 this yields "../I1".
        return resolveUri(dest, resolve(src));
    }
}
