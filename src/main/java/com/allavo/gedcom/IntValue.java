package com.allavo.gedcom;

/** A GEDCOM line with an integer value.  If the value is not an integer,
 * the constructor throws a NumberFormatException.
 */
public final class IntValue extends TagValue
{
	private int value;

public IntValue( final com.allavo.gedcom2.GedcomNode node )
{
	super( node );
	this.value = Integer.parseInt( this.getText() );
}
}
