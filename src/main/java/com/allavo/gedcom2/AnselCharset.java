/*
 * Provides a decode-only Charset named "ANSEL". newDecoder returns a fresh AnselDecoder on each
 * call, while canEncode reports false and newEncoder throws, so this charset can read bytes but
 * never write them.
 */
package com.allavo.gedcom2;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

/** Decode-only ANSEL character set.
 */

public final class AnselCharset
	extends Charset 
{
	private static AnselCharset instance;

	private AnselCharset()
	{
		// A null alias array gives the charset no aliases.
		super( "ANSEL", null );
	}

	/**
	 * Unique instance.
	 */
	public static AnselCharset getInstance()
	{
		// The instance is created on the first call and reused on every later call.
		if ( instance == null )
			instance = new AnselCharset();
		return instance;
	}

	/* (non-Javadoc)
	 * @see java.nio.charset.Charset#contains(java.nio.charset.Charset)
	 */
	@Override
	public boolean contains( Charset cs )
	{	return false;
	}

	/* (non-Javadoc)
	 * @see java.nio.charset.Charset#newDecoder()
	 */
	@Override
	public CharsetDecoder newDecoder()
	{	return new AnselDecoder( this );
	}

	/* (non-Javadoc)
	 * @see java.nio.charset.Charset#newEncoder()
	 */
	@Override
	public CharsetEncoder newEncoder()
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see java.nio.charset.Charset#canEncode()
	 */
	@Override
	public boolean canEncode()
	{
		// This agrees with newEncoder, so callers that check canEncode first never reach its
		// throw.
		return false;
	}

}
