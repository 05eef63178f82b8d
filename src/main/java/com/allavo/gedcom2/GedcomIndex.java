package com.allavo.gedcom2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * An index of the contents of a GEDCOM file, used for random access to parsed GEDCOM nodes.
 */
 public class GedcomIndex implements Serializable
 {
 	
	/**
	 * Scratch space shared by readString calls; each call clears the buffer before use, and the
	 * calls are synchronized so that two maps read at once do not mix their strings.
	 */
	private static byte[] readBuffer = new byte[2];
	private static StringBuffer stringBuffer = new StringBuffer();
	
	/**
	 * Reads the layout written by writeString: an int length, where -1 stands for null, followed
	 * by that many chars of two big-endian bytes each.
	 */
	private static synchronized String readString(ObjectInputStream in)
		throws IOException
	{
		int len = in.readInt();
		if (len < 0) return null;
		stringBuffer.delete(0, stringBuffer.length());
		while (--len >= 0) {
			// Each char needs both bytes; readFully fails with an EOFException at the end of the stream.
			in.readFully(readBuffer);
			// Bytes are signed, so each is masked: without the masks, a low byte of 0xE9 would
			// sign-extend and set the high bits of the char.
			char c = (char) (((readBuffer[0] << 8) & 0xff00) | (readBuffer[1] & 0xff));
			stringBuffer.append(c);
		}
		return stringBuffer.toString(); 
	}
	
	private static void writeString(ObjectOutputStream out, String s)
		throws IOException
	{
		if (s == null) {
			out.writeInt(-1);
		} else {
			out.writeInt(s.length());
			out.writeChars(s);
		}
	}
	
	/**
	 * A list of all node offsets and xrefs in the GEDCOM file.
	 */
	transient List records = new ArrayList();
	
	/** Character encoding to use when reading this GEDCOM. */
	private String encoding;
	
	private transient HashMap xrefIndex = new HashMap();
 	private transient HashMap levelIndex = new HashMap();
 	
	 /**
	  * The record list and both maps are transient. They are rebuilt here from the entries written
	  * after the default fields.
	  */
	 private void readObject(ObjectInputStream in)
	 	throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		records = new ArrayList();
		int len = in.readInt();
		while (--len >= 0) {
			long offset = in.readLong();
			int level = in.readInt();
			String xref = readString(in);
			String value = readString(in);
		    IndexEntry rec = new IndexEntry(offset, level, xref, value);
		    records.add(rec);
		}
		xrefIndex = new HashMap();
		levelIndex = new HashMap();
		Iterator xrefs = records.listIterator();
	    while (xrefs.hasNext()) {
			IndexEntry rec = (IndexEntry) xrefs.next();
			xrefIndex.put(rec.xref, rec);
			// Offsets are boxed to Long here, which matches the boxing done by the long argument
			// of levelAt.
			levelIndex.put(rec.offset, rec.level);
	    }
	}
	
	private void writeObject(ObjectOutputStream out)
		throws IOException
	{
		out.defaultWriteObject();
		// Stream layout: a count, then for each entry its offset, level, xref and tag value.
		// readObject must read them in exactly this order.
		out.writeInt(records.size());
		Iterator xrefs = records.listIterator();
	    while (xrefs.hasNext()) {
			IndexEntry rec = (IndexEntry) xrefs.next();
			out.writeLong(rec.offset);
			out.writeInt(rec.level);
			writeString(out, rec.xref);
			writeString(out, rec.value);
	    }
	}
	
	private long startOffset;
	
 	public final void setStartOffset(long offset)
 	{
 		startOffset = offset;
 	}
 	
 	protected void addNode(GedcomNode node)
 		throws GedcomParseException
 	{
		 String xref = node.getXref();
		 Long offset = node.getOffset();
		 // A record at offset 0 with no xref is indexed under the empty string. Any other record
		 // without an xref is not indexed at all.
		 if (offset.longValue() == 0 && xref == null) xref = "";
		 if (xref != null) {
		     if (offset < 0) {
		 		throw new GedcomParseException("Negative node offset: " + xref);
		     }
		     String value = node.getDefinition().getValue();
		     // A duplicate ID is rejected, and the first definition is kept.
		     IndexEntry entry = (IndexEntry) xrefIndex.get(xref);
		     if (entry != null) {
		     	throw new GedcomParseException("Multiply defined cross-reference ID: " + xref);
		     }
		     IndexEntry rec = new IndexEntry(offset, node.getLevel(), xref, value);
		     records.add(rec);
		     xrefIndex.put(xref, rec);
		     levelIndex.put(offset, new Integer(node.getLevel()));
		  }
 	}
 	
 	public final void setEncoding(String charsetName)
 	{
 		this.encoding = charsetName;
 	}
 	
 	/**
 	 * Returns the level of the GEDCOM node at the given offset.
 	 */
 	public final int levelAt(long offset)
 	{
 		Integer level = (Integer) levelIndex.get(offset);
 		// An offset that is not indexed reports level 0.
 		return (level == null) ? 0 : level.intValue();
 	}
 	
 	/**
 	 * Finds the offset of the element with the matching cross-reference ID.
 	 * @param xref A cross-reference ID of the current GEDCOM.
 	 * @return A long between 0 and the file length, or -1 if no element with the matching
 	 * cross-reference ID is found.
 	 */
 	public final long offsetOf(String xref) {
		IndexEntry rec = (IndexEntry) xrefIndex.get(xref);
		return (rec == null) ? -1 : rec.offset;
 	}

	/**
	 * Returns the cross-reference IDs of all records with the matching tag.
	 * @param pattern A tag that must match exactly.
	 * A null argument returns all xrefs in this record set.
	 */
 	public final Iterator xrefsWithTag(String pattern) {
 		return new XrefIterator(this, pattern);
 	}
 	
 	public final String getEncoding()
 	{
 		return encoding;
 	}
 	
 	/**
 	 * Returns the offset in the GEDCOM file at which mapping started.
 	 */
 	public final long getStartOffset()
 	{
 		return startOffset;
 	}
}
