package com.allavo.gedcom2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/** Manages a GEDCOM source file that may change its character
 * set midstream. A byte order mark selects UTF-8 or UTF-16; after
 * a UTF-16 byte order mark, later character set changes are ignored.
 * Random access is supported via seek and getPosition,
 * but not intended to be used in multiple threads.
 */
final class LineReader
{
	/** Read buffer. */
	private byte[] buffer = new byte[ 8192 ];
	/** Number of valid bytes in buffer. */
	private int bufferLength;
	/** Offset within buffer to serve next byte. */
	private int bufferPos;
	/** File offset at the start of the buffer. */
	private long fileOffset;

	/** Character set used for decoding. */
	private Charset charset;
	/** Character set most recently requested. */
	private Charset requestedCharset;

	/** Buffer for accumulating each line's bytes. */
	private ByteArrayOutputStream lineBuffer = new ByteArrayOutputStream();

	/** Bytes per character unit: 1, or 2 for UTF-16. */
	private int bytesPerChar = 1;
	/** True if the encoding is big-endian. */
	private boolean bigEndian = false;
	/** True if the BOM indicated UTF-16. */
	private boolean utf16 = false;
	private RandomAccessFile file;

	/** Reads a text file containing GEDCOM.
	 * @param	file	Source text file (validity not checked)
	 * @param	mode	File open mode (<code>RandomAccessFile</code> options)
	 */
	public LineReader( File file, String mode )
		throws IOException
	{
		this.file = new RandomAccessFile( file, mode );
		bufferLength = bufferPos = 0;
		fileOffset = 0;
		// bytesPerChar is still 1 here, so the buffer is filled byte by byte before the byte order
		// mark check. A failed read closes the file, since no reader is returned to close it.
		try { fillBuffer(); } catch (IOException e) { this.file.close(); throw e; }

		this.charset = this.requestedCharset = Charset.defaultCharset();
		// -17, -69, -65 are the signed Java bytes of EF BB BF.
		if (bufferLength >= 3
		&&  buffer[ bufferPos ] == -17
		&&  buffer[ bufferPos + 1 ] == -69
		&&  buffer[ bufferPos + 2 ] == -65
		)
		{	// UTF-8 BOM
			this.charset = Charset.forName( "UTF-8" );
			bufferPos += 3;
			bytesPerChar = 1;
			bigEndian = false;
			utf16 = false;
		}

		if (bufferLength >= 2)
		{
			// -1, -2 is FF FE (little-endian) and -2, -1 is FE FF (big-endian).
			if (buffer[ bufferPos ] == -1
			&&  buffer[ bufferPos + 1 ] == -2
			)
			{	// UTF-16LE BOM
				charset = Charset.forName( "UTF-16LE" );
				bufferPos += 2;
				bytesPerChar = 2;
				bigEndian = false;
				// Once utf16 is set, changeCharset keeps this charset for the rest of the file.
				utf16 = true;
			}
			else if (buffer[ bufferPos ] == -2
			&&  buffer[ bufferPos + 1 ] == -1
			)
			{	// UTF-16BE BOM
				charset = Charset.forName( "UTF-16BE" );
				bufferPos += 2;
				bytesPerChar = 2;
				bigEndian = true;
				utf16 = true;
			}
		}
	}

	/** Refills the buffer if it is used up.
	 * @return	True if no more input is available
	 */
	private boolean fillBuffer()
		throws IOException
	{
		if (atBufferEnd())
		{
			// fileOffset advances only by the bytes consumed, so a trailing partial unit is read
			// again. Example: bufferLength 8192 and bufferPos 8191 with 2-byte units gives a
			// reread starting at offset 8191.
			this.fileOffset += bufferPos;
			file.seek( fileOffset );
			// read returns -1 at end of file. atBufferEnd then stays true, because bufferPos 0 + 0
			// >= -1.
			this.bufferLength = file.read( buffer );
			this.bufferPos = 0;
		}
		return atBufferEnd();
	}

	private boolean atBufferEnd()
	{
		// A unit counts only if all its bytes are present. With 2-byte units and bufferLength 10,
		// bufferPos 9 is already at the end.
		return bufferPos + (bytesPerChar - 1) >= bufferLength;
	}

	private int readUnit()
		throws IOException
	{
		int unit;
		if (bytesPerChar == 1)
			unit = buffer[ bufferPos ] & 255;
		else if (bytesPerChar == 2)
		{
			if (bigEndian)
				unit = ((buffer[ bufferPos ] & 255) << 8)
					| (buffer[ bufferPos + 1 ] & 255);
			else
				unit = ((buffer[ bufferPos + 1 ] & 255) << 8)
					| (buffer[ bufferPos ] & 255);
		}
		else
			throw new IOException( "Unknown multi-byte encoding" );
		return unit;
	}

	private void advance()
	{
		bufferPos += bytesPerChar;
	}

	/** Returns the current file position.
	 * @return	File offset of the next unread byte
	 */
	public final long getPosition()
	{	return fileOffset + bufferPos;
	}

	/** Moves the current position to a given file offset.
	 * @param	position	New file offset
	 */
	public final void seek( long position )
	{	this.fileOffset = position;
		// A length of 0 makes the next fillBuffer reread from position, because it adds bufferPos
		// 0 to fileOffset first.
		this.bufferLength = bufferPos = 0;
	}

	/** Sets the character set specified in the GEDCOM header.
	 * After a UTF-16 byte order mark, the given character
	 * set is ignored.
	 * @param	name	Character set name, or null for the default
	 * @throws	CharsetChangedException Character set changed or change ignored
	 */
	public final void setCharset( String name )
		throws CharsetChangedException
	{
		if (name == null)
			changeCharset( null );
		else
			changeCharset( Charset.forName( name ) );
	}

	/** Sets the character set specified in the GEDCOM header.
	 * After a UTF-16 byte order mark, the given character
	 * set is ignored.
	 * @param	charset	Character set, or null for the default
	 * @throws	CharsetChangedException Character set changed or change ignored
	 */
	public final void changeCharset( Charset charset )
		throws CharsetChangedException
	{
		if (charset == null)
			charset = Charset.defaultCharset();
		// Compares by reference with the last requested charset, so only a different object counts
		// as a change.
		if (charset != this.requestedCharset )
		{	this.requestedCharset = charset;
			// requestedCharset is updated even when the change is ignored, so repeating the same
			// request does not throw again.
			if (utf16 )
				throw new CharsetChangedException( "Character set change to " + charset + " ignored, using " + this.charset );
			this.charset = charset;
			// A change that takes effect is also signalled by this exception. Lines read after it
			// use the new charset.
			throw new CharsetChangedException( "Character set changed to " + this.charset );
		}
	}

	/** Reads the next line. The line is returned without its trailing
	 * linebreak characters.
	 * @return	Next unread line, or null at end of file
	 * @throws	IOException	Error reading the file or resolving file position
	 */
	public final String readLine()
		throws IOException
	{
		boolean eof = false;
		boolean havePushback = false;
		// start and finish are buffer offsets of bytes not yet gathered, and they restart after
		// each refill.
		int start = bufferPos;
		int finish = bufferPos;
		lineBuffer.reset();
		int uni = 0;
		do
		{
			if ( !atBufferEnd() )
			{
				uni = readUnit();
				// finish stops before a CR or LF, which keeps the terminator out of the decoded
				// text.
				finish = bufferPos;
				advance();
				if (uni != '\n')
				{
					if (uni != '\r')
					{	finish = bufferPos;
						havePushback = false;
						continue;
					}
					// CR at the end of the buffer: check for LF after refilling
					if ( atBufferEnd() )
						havePushback = true;
					else
					{
						// Peeks after a CR: an LF is consumed with it, and any other unit is left
						// for the next line.
						uni = readUnit();
						if (uni == '\n')
							advance();
						else
							uni = '\n';
					}
				}
			}
			// Gathers this buffer's bytes before a refill overwrites them. The line is decoded once,
			// when complete, so a character split by a refill stays whole.
			lineBuffer.write( buffer, start, finish - start );
			if (uni == '\n')
				break;
			// End of file ends the line, so a last line without a line break is still returned.
			if (fillBuffer())
			{	eof = true;
				break;
			}
			finish = bufferPos;
			// After a CR at the end of the old buffer, the first unit of the new buffer is checked
			// for an LF.
			if (havePushback)
			{
				if (readUnit() == '\n')
					advance();
				break;
			}
			start = finish;
		} while( true );
		// Returns null only when the file ends with nothing gathered. An empty line before that
		// returns "".
		if (eof && lineBuffer.size() == 0)
			return null;
		return charset.decode( ByteBuffer.wrap( lineBuffer.toByteArray() ) ).toString();
	}
}
