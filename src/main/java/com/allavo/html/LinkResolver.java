package com.allavo.html;

/**
 * Objects passed include index nodes, individual records, the IndexBuilder and a header record.
 */
public interface LinkResolver
{
    /**
     * Returns a URI representing a link from one object to another.
     */
     java.net.URI resolve(Object from, Object to);

    /**
     * Returns a URI representing a link to an object.
     */
     java.net.URI resolve(Object to);
}
