package com.allavo.gedcom2;

import java.util.Iterator;

/** Iterator over GEDCOM nodes that skips nodes rejected
 * by a LineFilter.
 */

public class RecordIterator
	implements NodeIterator
{
	private Iterator iterator;
	private LineFilter filter;
	private GedcomNode current;

	/** Iterates the nodes accepted by a filter.
	 * @param	iterator	Iterator over nodes
	 * @param	filter	Filter for nodes, or null to accept all
	 */
	private RecordIterator( Iterator iterator, LineFilter filter )
	{
		this.iterator = iterator;
		this.filter = filter;
	}

	/** Iterates the nodes with a given tag.
	 * @param	iterator	Iterator over nodes
	 * @param	tag	Tag to accept
	 */
	public RecordIterator( Iterator iterator, String tag )
	{
		// The tag is wrapped in a TypeFilter, so filter is never null through this constructor.
		this( iterator, new TypeFilter( tag ) );
	}

	/** Pops the next accepted node, leaving
	 * a <code>null</code> in its place.
	 * @return	The next accepted node, or null if none remain
	 */
	public final GedcomNode takeCurrent()
	{
		GedcomNode curr;
		if (hasNext())
		{
			// hasNext has loaded an accepted node into current. Clearing it makes the next hasNext
			// fetch another node.
			curr = current;
			current = null;
		}
		else
			curr = null;
		return curr;
	}

	@Override
	public boolean hasNext()
	{
		// Rejected nodes are consumed from the underlying iterator. Once a node is held, repeated
		// hasNext calls read nothing more.
		while (current == null && iterator.hasNext())
		{
			current = (GedcomNode) iterator.next();
			if (filter != null)
			{
				if (!filter.accept( current ))
					current = null;
			}
		}
		return current != null;
	}

	@Override
	public Object next()
	{	return takeCurrent();
	}

	@Override
	public void remove()
	{	throw new UnsupportedOperationException();
	}
}
