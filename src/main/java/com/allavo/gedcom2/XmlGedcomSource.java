package com.allavo.gedcom2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/** Reads GEDCOM lines from a GEDCOM/XML file.
 * The whole file is parsed into a list of lines when the source is created.
 */

final class XmlGedcomSource implements GedcomLineSource
{
	/**
	 * XmlGedcomHandler appends lines here during parsing, so this list must exist before
	 * reader.parse runs.
	 */
	ArrayList records = new ArrayList();
	private File file;
	private ListLineSource lines;

	/** Creates an XML GEDCOM source reader.
	 */
	public XmlGedcomSource( File sourceFile )
		throws GedcomException, IOException
	{
		this.file = sourceFile;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setValidating( false );
		XMLReader reader;
		try
		{	// External entities are not resolved
			// With both entity features off, the parser does not fetch files or URLs that the
			// document's DTD names.
			factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			reader = factory.newSAXParser().getXMLReader();
		}
		catch (ParserConfigurationException err)
		{	throw new GedcomException( "SAX parser configuration exception" );
		}
		catch (SAXException err)
		{	throw new GedcomException( "SAX exception" );
		}
		// The handler writes to this source's records field, so it is tied to this instance and
		// this one parse.
		reader.setContentHandler( new XmlGedcomHandler( this ) );
		InputStream in = new FileInputStream( sourceFile );
		InputSource source = new InputSource( in );
		try
		{
			reader.parse( source );
		}
		catch (SAXException err)
		{
			// The exception wrapped in the SAXException is kept, such as the
			// GedcomParseException that the handler wraps; a parse error wraps none and is kept itself.
			throw new GedcomException( err.getException() != null ? err.getException() : err );
		}
		finally
		{	in.close();
		}
		this.lines = new ListLineSource( this.records );
		// From here on, lines are served only through this list source, and records stays null.
		this.records = null;
	}

	@Override
	public final String getPath()
	{	return file.getAbsolutePath();
	}

	@Override
	public final void setLineNumber( int lineNum )
	{	lines.setLineNumber( lineNum );
	}

	@Override
	public final void seek( long offset )
	{	lines.seek( offset );
	}

	@Override
	public final void setPending( GedcomLine line )
	{	lines.setPending( line );
	}

	/** Ignored; the XML parser handles the character encoding.
	 */
	@Override
	public final void setCharset( String name ) {}

	@Override
	public final GedcomLine readRecord()
		throws GedcomParseException
	{	return lines.readRecord();
	}

	@Override
	public final boolean isModifiedSince( long timestamp )
	{
		long itsModTime = file.lastModified();
		// File.lastModified returns 0 for a missing or unreadable file, and that case counts as
		// modified.
		return itsModTime == 0 || itsModTime > timestamp;
	}

	@Override
	public final long getPosition()
	{	return lines.getPosition();
	}

	/**
	 * This is the byte length of the XML file on disk, not of the generated lines.
	 */
	@Override
	public final long getLength()
	{	return file.length();
	}
}
