package com.allavo.gedcom2;

import java.util.ArrayList;
import java.util.Collection;

/** Accepts nodes whose tag is in a set of tags.
 */

public final class TypeFilter
	implements LineFilter
{
	/**
	 * The only constructor adds exactly one tag, so this collection always holds one entry.
	 */
	private Collection values = new ArrayList();

	public TypeFilter( String tag )
	{	this.values.add( tag );
	}

	/**
	 * contains uses String.equals, so tag matching is case-sensitive.
	 */
	@Override
	public final boolean accept( GedcomNode gedcomNode )
	{	return values != null
			? values.contains( gedcomNode.getDefinition().getValue() )
			: true;
	}
}
