package com.allavo.gedcom;

import java.util.Iterator;

/**
 * Iterator over sub-nodes.
 *
 */
final class ChildIterator
    implements Iterator {

    /**
     * Constructs an iterator over the children of a node that have the
     * given tag.
     *
     * @param parent
     *           node to look under
     *
     * @param tag
     *            tag to find children for
     */
    ChildIterator(GedcomNode parent, String tag) {
        super();
        this.parent = parent;
        children = parent.node.childrenWithTag(tag);
    }

    /**
     * Returns true if the iterator has more elements.
     *
     * @return boolean true if the iterator has more elements
     */
    public final boolean hasNext() {
        return (children.hasNext());
    }

    /**
     * Returns the next element in the iteration.
     *
     * @return the next element in the iteration
     */
    public final Object next() {
        // Each call wraps the child in a new plain GedcomNode, not a typed subclass. It still
        // equals any other wrapper of the same lexical node.
        return (new GedcomNode((com.allavo.gedcom2.GedcomNode)children.next()));
    }

    /**
     * Removes the last element returned by the iterator.
     */
    public final void remove() {
        // Removal always throws, so the iteration is read-only.
        throw (new UnsupportedOperationException());
    }
    /**
     * Parent node.
     */
    final GedcomNode parent;
    /**
     * Children to iterate.
     */
    private Iterator children;
}
