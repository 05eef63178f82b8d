/*
 * Extends the generic event parse with one extra pass over the same node's children to pick up a
 * FAMC family pointer. Java requires Event's constructor to run first, so this pass rereads
 * children the superclass has already seen.
 */
package com.allavo.gedcom;

import java.util.Iterator;

/** An LDS ordinance of an individual, which may link to a family through FAMC. */
public final class LdsOrdinance extends Event
{
	private XrefPointer familyLink;

/**
 * The superclass parses the event itself. This loop only looks for FAMC; if several occur, only
 * the last is kept, and the field stays null when none does.
 */
public LdsOrdinance( final GedcomFile context, final com.allavo.gedcom2.GedcomNode node )
{
	super( context, node );

	for ( final Iterator it = node.getChildren(); it.hasNext(); )
	{
		final com.allavo.gedcom2.GedcomNode child = (com.allavo.gedcom2.GedcomNode)it.next();
		final com.allavo.gedcom2.Tag tag = child.getDefinition();

		if ( tag.matches( "FAMC" ) )		// Family Link
			familyLink = new XrefPointer( context, child );
	}
}
}
