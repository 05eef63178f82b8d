/*
 * Walks a node and every node beneath it in pre-order: the start node first, then each child's
 * subtree in list order. Each child's subtree is walked by a nested NodeIterator. pending holds
 * the next node found by hasNext, and next consumes it.
 */
package com.allavo.html;

import java.util.Iterator;

/**
 * A linearized iterator over all nodes in a hierarchical structure.
 * Retrieved from {@link IndexNode#nodeIterator}.
 */
final class NodeIterator implements Iterator
{
    final IndexNode owner;
    private IndexNode pending;
    private Iterator subIterator;
    private Iterator childIterator;
    
    NodeIterator(IndexNode owner)
    {
        this.owner = owner;
        pending = owner;
        // Terminal nodes have no child list, so only the start node itself is returned for them.
        childIterator = (owner.getDepth() > 1) ?
                                        owner.getChildren().listIterator() :
                                        null;
    }
                  
    @Override
    public final boolean hasNext()
    {
        for (; pending == null; )
        {
            if (subIterator != null && subIterator.hasNext()) {
                pending = (IndexNode) subIterator.next();
            }
            else if (childIterator != null && childIterator.hasNext())
            {
                subIterator = ((IndexNode)
                                childIterator.next()).nodeIterator();
            }
            else {
                break;
            }
        }
        return (pending != null);
    }

    @Override
    public final Object next()
    {
        // Returns null instead of throwing once every node has been returned.
        hasNext();
        IndexNode next = null;
        if (pending != null)
        {
            next = pending;
            pending = null;
        }
        return next;
    }

    /** Operation not supported. */
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
