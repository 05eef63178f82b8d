package com.allavo.gedcom;

/** An individual event, such as a birth or an adoption. */
public class IndividualEvent extends EventDetail
{
/**
 * Adds no fields; all parsing is done by EventDetail.
 */
public IndividualEvent( GedcomFile context, com.allavo.gedcom2.GedcomNode node ) { super( context, node ); }
}
