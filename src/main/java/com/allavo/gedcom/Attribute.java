package com.allavo.gedcom;

/** An individual event, such as a birth or an adoption. */
public class Attribute extends EventDetail
{
/**
 * Adds no fields; all parsing is done by EventDetail.
 */
public Attribute( GedcomFile context, com.allavo.gedcom2.GedcomNode node ) { super( context, node ); }
}
