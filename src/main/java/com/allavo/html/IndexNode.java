package com.allavo.html;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A node of a hierarchical {@link IndexTree}.
 * @see HtmlIndexWriter
 */
public final class IndexNode
{
    final IndexTree owner;
    private int uid;
    int depth;
    private int objectCount;

    /**
     * List of objects which appear at the lowest level of the hierarchy,
     * referred to as a "terminal" node.  <code>null</code> if not a
     * terminal node.
     */
    private List objects;

    /** List of subnode children.  <code>null</code> if terminal node. */
    private List children;

    /**
     * The parent node.  <code>null</code> if this is the root node.
     */
    private IndexNode parent;

    /**
     * Sibling links are set only by the parent's constructor and join nodes of the same children
     * list; the first child has no previous sibling and the last has no next one.
     */
    private IndexNode previousSibling;
    private IndexNode nextSibling;

    /** Constructor for a terminal node. */
    public IndexNode(IndexTree owner, List objects)
    {
        this.owner = owner;
        // Each node takes the next value of the owner's node counter, so uids are unique within
        // one IndexTree. Children are built before the node that holds them, so a parent's uid is
        // higher than its children's.
        uid = owner.nodeCount++;
        this.objects = objects;
        this.depth = 1;
        // A terminal node counts its own objects; the list must not be null.
        this.objectCount = objects.size();
    }

    /** Constructor for a non-terminal node. */
    public IndexNode(IndexTree owner, List children, byte notTerminal)
    {
        this.owner = owner;
        uid = owner.nodeCount++;
        this.children = children;
        this.objectCount = 0;
        int childrenMaxDepth = 0;
        IndexNode previous = null;
        // Links every child to this node and to its neighbours in list order, and sums their
        // counts, so the root's objectCount is the total over all terminal nodes.
        for (ListIterator it = children.listIterator(); it.hasNext(); )
        {
            IndexNode node = (IndexNode) it.next();
            if (node.depth > childrenMaxDepth) {
                childrenMaxDepth = node.depth;
            }
            node.parent = this;
            node.previousSibling = previous;
            if (previous != null) {
                previous.nextSibling = node;
            }
            this.objectCount += node.objectCount;
            previous = node;
        }
        // Depth follows the deepest child: children of depths 1 and 3 give 4.
        this.depth = childrenMaxDepth + 1;
    }

    /** Returns the {@link IndexTree} which owns this node. */
    public final IndexTree getOwner() {
        return owner;
    }

    /** Returns a unique ID of this node. */
    public final int getUid() {
        return uid;
    }

    /** Returns the depth of this node, where 1 means terminal node. */
    public final int getDepth() {
        return depth;
    }

    /**
     * Returns the total count of objects held by the terminal nodes
     * below this node.
     */
    public final int getObjectCount() {
        return objectCount;
    }

    /** Returns the parent node.  <code>null</code> if this is the root node. */
    public final IndexNode getParent() {
        return parent;
    }

    /** Returns the next adjacent sibling. */
    public final IndexNode getNextSibling() {
        return nextSibling;
    }

    /** Returns the previous adjacent sibling. */
    public final IndexNode getPreviousSibling() {
        return previousSibling;
    }
    
    /**
     * Returns the next node on the same level of the tree: goes up to the
     * nearest ancestor that has a next sibling, then back down the same
     * number of levels along first children.  <code>null</code> if there
     * is none.
     */
    public final IndexNode getNextNode()
    {
        // ascendCount records how many levels were climbed, and the same number is descended along
        // first children. For a last child whose parent has a next sibling P, this climbs once and
        // returns P's first child.
        int ascendCount = 0;
        for (IndexNode node = this; node != null; node = node.parent)
        {
            IndexNode sibling = node.nextSibling;
            if (sibling != null)
            {
                // Each step down assumes the node reached still has children, so the sibling
                // subtree must be at least as deep as the climb.
                while (ascendCount-- > 0 && sibling != null) {
                    sibling = (IndexNode) sibling.children.get(0);
                }
                return sibling;
            }
            ++ascendCount;
        }
        return null;
    }

    /**
     * Returns the previous node on the same level of the tree: goes up to
     * the nearest ancestor that has a previous sibling, then back down the
     * same number of levels along last children.  <code>null</code> if
     * there is none.
     */
    public final IndexNode getPreviousNode()
    {
        // Mirror of getNextNode, descending along last children.
        int ascendCount = 0;
        for (IndexNode node = this; node != null; node = node.parent)
        {
            IndexNode sibling = node.previousSibling;
            if (sibling != null)
            {
                while (ascendCount-- > 0 && sibling != null) {
                    sibling = (IndexNode) sibling.children.get(
                                                    sibling.children.size() -1);
                }
                return sibling;
            }
            ++ascendCount;
        }
        return null;
    }

    /**
     * Returns a list of the children of this node.  <code>null</code> if this
     * is a {@linkplain #getDepth() terminal node}.
     * @see #getObjects
     */
    public final List getChildren() {
        return children;
    }

    /**
     * Returns a list of the objects indexed by this node.
     * Only exists if this is a {@linkplain #getDepth() terminal node}.
     * @see #getChildren
     */
    public final List getObjects() {
        return objects;
    }

    /**
     * Returns the leftmost object in the node and all its descendants.
     */
    public final Object getFirstObject()
    {
        IndexNode node = this;
        // Stops at the first terminal node; an empty one (a file without names) gives null.
        while (node.depth > 1 && node.children.size() > 0) {
            node = (IndexNode) node.children.get(0);
        }
        return node.objects.isEmpty() ? null : node.objects.get(0);
    }

    /**
     * Returns the rightmost object in the node and all its descendants.
     */
    public final Object getLastObject()
    {
        IndexNode node = this;
        while (node.depth > 1 && node.children.size() > 0) {
            node = (IndexNode) node.children.get(node.children.size() -1);
        }
        return node.objects.isEmpty() ? null : node.objects.get(node.objects.size() -1);
    }

    /**
     * Returns an iterator over this node and all its descendants, each
     * node coming before the nodes below it.
     */
    public final Iterator nodeIterator() {
        return new NodeIterator(this);
    }

    @Override
    public final String toString() {
        // Children print through their own toString, so this renders the whole subtree.
        return "[uid="+uid
                +",depth="+depth
                +",objects="+objects
                +",children="+children+"]";
    }
}
