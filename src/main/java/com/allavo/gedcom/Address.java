/*
 * Builds an address from one GEDCOM line and its children. The line's own text becomes the address
 * details, and each recognised child tag fills one field, which the getters return unchanged.
 */
package com.allavo.gedcom;

import java.util.Iterator;

/** An address structure: the address text, its address lines, city, state,
 * postal code and country.
 */
public final class Address extends com.allavo.gedcom.GedcomNode
{
	private TextValue details;
	private TagValue line1;
	private TagValue line2;
	private TagValue city;
	private TagValue state;
	private TagValue postalCode;
	private TagValue country;

public Address( final GedcomFile context, final com.allavo.gedcom2.GedcomNode node )
{
	super( node );
	// details is always set, from the parent line itself, so getDetails never returns null. The
	// other fields stay null when their tag is absent.
	this.details = new TextValue( context, node );

	for ( final Iterator it = node.getChildren(); it.hasNext(); )
	{
		final com.allavo.gedcom2.GedcomNode child = (com.allavo.gedcom2.GedcomNode)it.next();
		final com.allavo.gedcom2.Tag tag = child.getDefinition();

		// If a tag appears twice, the later child overwrites the earlier one. Children with any
		// other tag are ignored.
		if ( tag.matches( "ADR1" ) )			// Address Line 1
			line1 = new TagValue( child );
		else if ( tag.matches( "ADR2" ) )		// Address Line 2
			line2 = new TagValue( child );
		else if ( tag.matches( "CITY" ) )		// City
			city = new TagValue( child );
		else if ( tag.matches( "STAE" ) )		// State
			state = new TagValue( child );
		else if ( tag.matches( "POST" ) )		// Postal Code
			postalCode = new TagValue( child );
		else if ( tag.matches( "CTRY" ) )		// Country
			country = new TagValue( child );
	}
}

public final TextValue getDetails() { return details; }
public final TagValue getLine1() { return line1; }
public final TagValue getLine2() { return line2; }
public final TagValue getCity() { return city; }
public final TagValue getState() { return state; }
public final TagValue getPostalCode() { return postalCode; }
public final TagValue getCountry() { return country; }
}
