package com.allavo.gedcom2;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * Decodes ANSEL bytes. 0-127 pass through and 0xA1-0xCF come from a table. 0xE0-0xFF are
 * diacritics placed before their base letter and merged into one Latin-1 character. All other
 * bytes become U+FFFD.
 */
public final class AnselDecoder
	extends CharsetDecoder
{
	/** Table of ANSEL characters starting at 0xA1. Strings are used
	 * because some entries map to none.
	 */
	private static final String SPECIAL_CHARS[] =
	{
		"\u0141", "\u00D8", "\u0110", "\u00DE", "\u00C6", "\u0152", "\u02B9", "\u00B7",
		"\u266D", "\u00AE", "\u00B1", "\u01A0", "\u01AF", "\u02BC", "", "\u02BB",
		"\u0142", "\u00F8", "\u0111", "\u00FE", "\u00E6", "\u0153", "\u02BA", "\u0131",
		"\u00A3", "\u00F0", "", "\u01A1", "\u01B0", "", "", "\u00B0",
		"\u2113", "\u2117", "\u00A9", "\u266F",
		"\u00BF", "\u00A1", "\u00DF", "\u20AC", "", "", "", "", "", "", "\u00DF"
	};

	/** Diacritic byte waiting for the next input, or -1. */
	private int pending = -1;

	public AnselDecoder( AnselCharset charset )
	{	super( charset, 1, 2 );
	}

	/* (non-Javadoc)
	 * @see java.nio.charset.CharsetDecoder#decodeLoop(java.nio.ByteBuffer, java.nio.CharBuffer)
	 */
	@Override
	public final CoderResult decodeLoop( ByteBuffer in, CharBuffer out )
	{
		CoderResult result = null;
		while (true)
		{
			// A diacritic held over from the previous call is used before any new input is read.
			int b = pending;
			result = null;
			if (b < 0)
			{
				if (in.hasRemaining())
					b = in.get() & 255;
				else
				{	result = CoderResult.UNDERFLOW;
					break;
				}
			}
			else
				pending = -1;
			if (b >= 0 && b <= 127)				// basic Latin
			{	if ( out.hasRemaining() )
					out.put( (char)b );
				else
				{	// The byte is given back, to be read again when the output has room.
					in.position( in.position() - 1 );
					result = CoderResult.OVERFLOW;
					break;
				}
				continue;
			}
			else if (b >= 161 && b <= 207)  // other symbols
			{
				// b - 161 indexes the table: 0xA1 gives entry 0 and 0xCF gives entry 46. Empty
				// entries emit nothing.
				String entry = SPECIAL_CHARS[ b - 161 ];
				for (int i = 0; i < entry.length(); i++)
				{
					char ch = entry.charAt( i );
					if ( out.hasRemaining() )
						out.put( ch );
					else
					{	in.position( in.position() - 1 );
						result = CoderResult.OVERFLOW;
						break;
					}
				}
				if (result != null)
					break;
				continue;
			}
			else if (b >= 224 && b <= 255)  // diacritics
			{
				int next;
				if (in.hasRemaining())
					next = in.get() & 255;
				else
				{	pending = b;
					result = CoderResult.UNDERFLOW;
					break;
				}

				int code = -1;
				// Only the listed diacritic and letter pairs combine. An unlisted letter leaves
				// code at -1: the diacritic is dropped and the letter is read again on its own.
				switch (b)
				{
				case 0xE1:	// Grave
					switch (next)
					{
					case 'A': code = 0xC0; break;	// À
					case 'E': code = 0xC8; break;	// È
					case 'I': code = 0xCC; break;	// Ì
					case 0xb8: // same as 'i'
					case 'i': code = 0xEC; break;	// ì
					case 'O': code = 0xD2; break;	// Ò
					case 'U': code = 0xD9; break;	// Ù
					case 'a': code = 0xE0; break;	// à
					case 'e': code = 0xE8; break;	// è
					case 'o': code = 0xF2; break;	// ò
					case 'u': code = 0xF9; break;	// ù
					}
					break;

				case 0xE2:	// Acute
					switch (next)
					{
					case 'A': code = 0xC1; break;	// Á
					case 'E': code = 0xC9; break;	// É
					case 'I': code = 0xCD; break;	// Í
					case 'O': code = 0xD3; break;	// Ó
					case 'U': code = 0xDA; break;	// Ú
					case 'Y': code = 0xDD; break;	// Ý
					case 'a': code = 0xE1; break;	// á
					case 'e': code = 0xE9; break;	// é
					case 0xb8: // same as 'i'
					case 'i': code = 0xED; break;	// í
					case 'o': code = 0xF3; break;	// ó
					case 'u': code = 0xFA; break;	// ú
					case 'y': code = 0xFD; break;	// ý
					}
					break;

				case 0xE3:	// Circumflex
					switch (next)
					{
					case 'A': code = 0xC2; break;	// Â
					case 'E': code = 0xCA; break;	// Ê
					case 'I': code = 0xCE; break;	// Î
					case 'O': code = 0xD4; break;	// Ô
					case 'U': code = 0xDB; break;	// Û
					case 'a': code = 0xE2; break;	// â
					case 'e': code = 0xEA; break;	// ê
					case 0xb8: // same as 'i'
					case 'i': code = 0xEE; break;	// î
					case 'o': code = 0xF4; break;	// ô
					case 'u': code = 0xFB; break;	// û
					}
					break;

				case 0xE4:	// Tilde
					switch (next)
					{
					case 'A': code = 0xC3; break;	// Ã
					case 'N': code = 0xD1; break;	// Ñ
					case 'O': code = 0xD5; break;	// Õ
					case 'a': code = 0xE3; break;	// ã
					case 'n': code = 0xF1; break;	// ñ
					case 'o': code = 0xF5; break;	// õ
					}
					break;

				case 0xE8:	// Umlaut
					switch (next)
					{
					case 'A': code = 0xC4; break;	// Ä
					case 'E': code = 0xCB; break;	// Ë
					case 'I': code = 0xCF; break;	// Ï
					case 'O': code = 0xD6; break;	// Ö
					case 'U': code = 0xDC; break;	// Ü
					case 'a': code = 0xE4; break;	// ä
					case 'e': code = 0xEB; break;	// ë
					case 0xb8: // same as 'i'
					case 'i': code = 0xEF; break;	// ï
					case 'o': code = 0xF6; break;	// ö
					case 'u': code = 0xFC; break;	// ü
					case 'y': code = 0xFF; break;	// ÿ
					}
					break;

				case 0xEA:	// Ring
					switch (next)
					{
					case 'A': code = 0xC5; break;	// Å
					case 'a': code = 0xE5; break;	// å
					}
					break;

				case 0xF0:	// Cedilla
					switch (next)
					{
					case 'C': code = 0xC7; break;	// Ç
					case 'c': code = 0xE7; break;	// ç
					}
					break;

				default:	// other diacritics are dropped
					// The diacritic is dropped and the following byte's value is emitted as a char
					// unchanged, even when it is above 127.
					code = next;
					break;
				}
				if (code >= 0)
				{
					if ( out.hasRemaining() )
						out.put( (char)code );
					else
					{	// The diacritic waits and the letter is read again.
						pending = b;
						in.position( in.position() - 1 );
						result = CoderResult.OVERFLOW;
						break;
					}
				}
				else
					in.position( in.position() - 1 );
			}
			else
			{
				// Reached for bytes 128-160 and 208-223.
				if ( out.hasRemaining() )
					out.put( (char)0xFFFD );
				else
				{	in.position( in.position() - 1 );
					result = CoderResult.OVERFLOW;
					break;
				}
			}

		}
		
		return result != null ? result : CoderResult.UNDERFLOW;
	}

	/* (non-Javadoc)
	 * @see java.nio.charset.CharsetDecoder#implReset()
	 */
	@Override
	protected void implReset()
	{
		pending = -1;
	}

}
