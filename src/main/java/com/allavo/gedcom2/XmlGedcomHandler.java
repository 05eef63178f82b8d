package com.allavo.gedcom2;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/** SAX handler that converts GEDCOM/XML elements into GEDCOM lines
 * and adds them to the source's list of records. */

final class XmlGedcomHandler
	extends DefaultHandler
{
	final XmlGedcomSource source;
	/**
	 * Starts at -1, so the root element is level 0 and is never written. Its children are level 1
	 * and are written as GEDCOM level 0.
	 */
	private int level = -1;
	private String tag = null;
	private Attributes attributes;
	private String value = null;

	XmlGedcomHandler( XmlGedcomSource source )
	{
		super();
		this.source = source;
	}

	private void flushElement()
		throws GedcomParseException
	{
		if (value == null)
			value = "";
		GedcomLine line;
		String xref = "";
		if (attributes != null)
		{
			for (int i = 0; i < attributes.getLength(); i++)
			{
				if (attributes.getQName( i ).equals( "ID" ) )
					xref = " @" + attributes.getValue( i ) + "@";
				if (attributes.getQName( i ).equals( "REF" ) )
					value = "@" + attributes.getValue( i ) + "@";
			}
		}
		// Example: <INDI ID="I1"> at level 1 gives "0 @I1@ INDI ". A REF attribute replaces any
		// text value with "@ref@".
		String newLine = (level - 1) + xref + " " + tag + " " + value;
		// The root element is not output; its children become level 0
		if (level > 0)
		{
			// The list size serves as both the line number and the position, so both are
			// zero-based list indexes.
			line = GedcomLine.parse( newLine, source.records.size(), source.records.size() );
			source.records.add( line );
		}
		tag = null;
		attributes = null;
		value = null;
	}

	@Override
	public final void characters( char[] ch, int start, int length )
		throws SAXParseException
	{
		// An element is flushed on its first text event. For a parent this is usually the
		// whitespace before its first child, else that child's start tag, so parents are written
		// before their children. Text from later calls is not kept.
		if (this.value == null)
			this.value = new String( ch, start, length ).trim();
		if (tag != null)
		{
			try
			{
				flushElement();
			}
			catch ( GedcomParseException err )
			{
				throw new SAXParseException( "Gedcom/XML parse error", null, err );
			}
		}
	}

	@Override
	public final void endDocument()
	{}

	@Override
	public final void endElement( String namespaceURI, String localName, String name )
		throws SAXParseException
	{
		if (tag != null)
		{
			try
			{	flushElement();
			}
			catch (GedcomParseException err)
			{
				throw new SAXParseException( "Gedcom/XML parse error", null, err );
			}
		}
		// Clears text left over after a child ends, so it does not attach to the next element.
		value = null;
		level--;
	}

	@Override
	public final void startDocument()
	{}

	@Override
	public final void startElement( String namespaceURI, String localName, String name, Attributes attr )
		throws SAXParseException
	{
		// A parent whose first child follows its start tag with no text between them is written
		// here, before its child.
		if (tag != null)
		{
			try
			{	flushElement();
			}
			catch (GedcomParseException err)
			{
				throw new SAXParseException( "Gedcom/XML parse error", null, err );
			}
		}
		level++;
		tag = name;
		// A copy, since the parser reuses attr for the next element, which may come before this
		// one is written.
		attributes = new AttributesImpl( attr );
		value = null;

		if (attr.getLength() > 0)
		{
			for (int i = 0; i < attr.getLength();  i++)
			{	attr.getQName( i );
				attr.getType( i );
				attr.getValue( i );
			}
		}
	}
}
