package com.allavo.gedcom2;

/**
 * A single line of a GEDCOM file.  This class is used transiently during the course of parsing a
 * GEDCOM file.
 */
 // Package privacy for other members of this package
final class GedcomLine {

	/** Buffer to reduce object churn while allocating char arrays. */
	private static char[] charBuffer = new char[128];
	
	/** The line number of the current line. */
	private int lineNumber = -1;
	
	/** The character position offset of this line relative to the beginning of the GEDCOM stream. */
	private long offset = -1;
	
	/** The level of this line. */
	private int level = -1;
	
	/** The cross-reference ID of this line. */
	private String xref = null;
	
	/** The tag of this line. */
	private String tag = null;

	/** The pointer value, if any. */
	private String pointer;
	
	/** The content of the line immediately after the tag. */
	private String data = "";
	
	private GedcomLine() {}
	
	/**
	 * Parse one line of a GEDCOM file.
	 * @param line The line to parse.
	 * @param lineNum The line's number.  Used in error messages.
	 * @throws GedcomParseException If there is anything wrong with the GEDCOM.
	 */
	public static synchronized GedcomLine parse(String line, int lineNum, long offset) throws GedcomParseException {
		GedcomLine gl = new GedcomLine();
		gl.lineNumber = lineNum;
		gl.offset = offset;
		// Parse level number
		int lineLen = line.length();
		// The buffer is shared by every call, which is why parse is synchronized, and only ever
		// grows, so it stays as long as the longest line parsed so far; characters past lineLen are
		// left over from earlier lines and are never read.
		if (lineLen > charBuffer.length) charBuffer = new char[lineLen];
		line.getChars(0, lineLen, charBuffer, 0);
		int i = 0;
		while ((i < lineLen) && (charBuffer[i] == ' ')) ++i;
		int level_start = i;
		while ((i < lineLen) && ((charBuffer[i] >= '0') && (charBuffer[i] <= '9'))) ++i;
		if (level_start == i) throw new GedcomParseException("Missing level number at line " +
			gl.lineNumber);
		// The substring holds only digits, but parseInt can still fail on overflow, as with
		// "99999999999", which is reported as a bad level number.
		String lvl = line.substring(level_start, i);
		try {
			gl.level = Integer.parseInt(lvl);
		} catch (NumberFormatException ne) {
			throw new GedcomParseException("Bad level number at line " + gl.lineNumber);
		}
		// Parse cross-reference ID
		while ((i < lineLen) && (charBuffer[i] == ' ')) ++i;
		// An optional cross-reference ID sits between '@' signs, as in "0 @I1@ INDI", which gives
		// xref "I1". An '@' with no closing '@' fails the whole line.
		if ((i < lineLen) && (charBuffer[i] == '@')) {
			int xrefStart = ++i;
			while ((i < lineLen) && (charBuffer[i] != '@')) ++i;
			if (i >= lineLen) throw new GedcomParseException("Bad RIN at line " + gl.lineNumber);
			gl.xref = line.substring(xrefStart, i);
			++i; // Move past '@'
		}
		// Parse tag
		while ((i < lineLen) && (charBuffer[i] == ' ')) ++i;
		int tag_start = i;
		// The tag ends at the first space, CR or LF, so any other character, tab included, becomes
		// part of the tag.
		while (i < lineLen) {
			char c = charBuffer[i];
			if (c == ' ') break;
			if (c == '\r') break;
			if (c == '\n') break;
			++i;
		}
		if (tag_start == i) throw new GedcomParseException("Missing tag at line " + gl.lineNumber);
		gl.tag = line.substring(tag_start, i);
		// One space delimits the tag from the value; any further spaces belong to the data.
		if (i < lineLen && charBuffer[i] == ' ') ++i;
		// Data keeps trailing spaces. Only the pointer check below works on the trimmed value.
		gl.data = line.substring(i, lineLen);
		String value = gl.data.trim();
		// A pointer needs at least three characters, with '@' first and last: "@F2@" gives pointer
		// "F2", but "@F2@ x" gives none because its last '@' is not the final character.
		if(value.length() > 2 && value.charAt(0) == '@') {
			int right = value.lastIndexOf("@");
			if (right == value.length()-1) {
				gl.pointer = value.substring(1, right);
			}
		}
		return gl;
	}

	public final int getLineNumber() {
		return lineNumber;
	}
	
	/**
	 * Appends a continuation line to this line.
	 * @param cont A continuation line with tag "CONC"
	 * @return A new line that is the concatenation of this line and the continuation line.
	 */
	public final GedcomLine appendContinuation(GedcomLine cont)
	{
		// The merged line keeps this line's number, offset, level, xref, tag and pointer. Only the
		// data grows, joined with no separator.
		GedcomLine gl = new GedcomLine();
		gl.lineNumber = this.lineNumber;
		gl.offset = this.offset;
		gl.level = this.level;
		gl.xref = this.xref;
		gl.tag = this.tag;
		gl.pointer = this.pointer;
		gl.data = this.data + cont.data;
		return gl;
	}
	
	/**
	 * Returns the level of this GEDCOM line.
	 * @return an int greater than or equal to 0
	 */
	public final int getLevel() {
		return level;
	}
	
	/**
	 * @return The character offset in the GEDCOM file that this line was parsed from.
	 */
	public final long getOffset() {
		return offset;
	}
	
	/**
	 * Returns the cross-reference ID of this GEDCOM line.
	 * @return A String, or null if the line has no cross-reference ID
	 */
	public final String getXref() {
		return xref;
	}
	
	/**
	 * Returns the tag of this GEDCOM line.
	 * @return A non-null String
	 */
	public final String getTag() {
		return tag;
	}

	/**
	 * Returns the pointer contained in the data value, or null if there is no pointer.
	 * @return A String
	 */
	public final String getPointer() {
		return pointer;
	}

	/**
	 * Returns the remaining part of this GEDCOM line, excluding the level number and tag value.
	 * @return A String
	 */
	public final String getData() {
		return data;
	}
	
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("LINE: ");
		sb.append(Integer.toString(lineNumber));
		sb.append(", LEVEL: ");
		sb.append(Integer.toString(level));
		sb.append(", RIN: ");
		sb.append(xref);
		sb.append(", TAG: ");
		sb.append(tag);
		sb.append(", DATA: ");
		sb.append(data);
		return sb.toString();
	}
}
