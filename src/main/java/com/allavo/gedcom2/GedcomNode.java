package com.allavo.gedcom2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * An immutable object representing a GEDCOM node.
 */
 public final class GedcomNode implements Cloneable {
 
 	/**
 	 * Longest value text that format writes on one line before it continues with CONC lines.
 	 */
 	protected final int maxLineLength = 100;
	
	protected GedcomLine line;
	/** The definition of this node's tag. */
	protected Tag definition;
	/** The children of this GEDCOM node.  A List of GedcomNodes. */
	protected List children;
	
	private GedcomNode(ElementTable rt, GedcomLine line, List children)
	{
		this(rt.getOrCreate(line.getTag()), line, children);
	}
	private GedcomNode(Tag definition, GedcomLine line, List children)
	{
		this.line = line;
		this.definition = definition;
		this.children = children;
	}
	
	/**
	 * Parses a single GEDCOM node and all its descendant nodes. Any errors encountered while
	 * reading the node are reported on the given stream, but an exception is not thrown.
	 * @return a GEDCOM node, or null if no further node at the given level is found
	 * @throws IOException if an I/O error occurs.
	 */
	public static GedcomNode readNode(GedcomLineSource in, ElementTable rt, int level, PrintStream err)
		throws IOException
	{
		// Lines that fail to parse are reported on err, if it is not null, and skipped; they never
		// end the node.
		GedcomNode node = null;
		while (true) {
			GedcomLine line = null;
			try {
				line = in.readRecord();
				if (line == null) return null;
			} catch (GedcomParseException gpe) {
				if (err != null) {
					err.print(gpe.getMessage());
					err.println(" in GEDCOM file " + in.getPath());
				}
				continue;
			}
			// First, check level to make sure it's valid
			int curLevel = line.getLevel();
			// A shallower line belongs to an ancestor. It is pushed back so the caller's loop sees
			// it, and node is still null here, which ends that caller's list of children.
			if (curLevel < level) {
				in.setPending(line);
				return node;
			}
			// CONC lines at this level or one deeper are merged into this line before any children
			// are read, so they never appear as child nodes.
			if (curLevel == level) {
				while (true) {
					GedcomLine next;
					try {
						next = in.readRecord();
					} catch (GedcomParseException gpe) {
						if (err != null) {
							err.print(gpe.getMessage());
							err.println(" in GEDCOM file " + in.getPath());
						}
						continue;
					}
					if (next != null) {
						int nextLevel = next.getLevel();
						if ((nextLevel == level || nextLevel == level+1) &&
							next.getTag().equals("CONC")) {
							line = line.appendContinuation(next);
							continue;
						}
						// The first line that is not CONC is pushed back so that readChildren
						// starts with it.
						in.setPending(next);
					}
					List children = readChildren(in, rt, level + 1, err);
					node = new GedcomNode(rt, line, children);
					return node;
				}
			} else {
				// A line two or more levels deeper than expected is reported and dropped, and the
				// loop reads the next line.
				if (err != null) {
					err.print("GEDCOM level increased by more than one at line " + line.getLineNumber());
					err.println(" in GEDCOM file " + in.getPath());
				}
			}
		}
	}

	public static GedcomNode parse(String gedcom, ElementTable r)
	{
		GedcomNode root = null;
		try {
			byte[] bytes = gedcom.getBytes();
			ByteArrayInputStream s = new ByteArrayInputStream(bytes);
			GedcomLineSource source = new StreamGedcomReader(s);
			// Only the first level-0 record is returned. An I/O error gives null.
			root = readNode(source, r, 0, System.err);
		} catch (IOException ie) {
		}
		return root;
	}

	private String format(int level)
	{
		StringBuffer sb = new StringBuffer();
		String xref = line.getXref();

		sb.append(level);
		sb.append(" ");
		// The cross-reference ID is written only at level 0.
		if (level == 0 && xref != null) {
			sb.append("@" + xref + "@ ");
		}
		if (definition != null) {
			sb.append(definition.getValue());
			sb.append(" ");
		}
		if (line.getPointer() == null) {
			// Wrap value to a pre-set maximum number of characters per line using the 
			// CONC tag as per the GEDCOM specification.
			String value = line.getData();
			while (true) {
				int valueLen = value.length();
				if (valueLen <= 0) {
					break;
				} else if (valueLen <= maxLineLength) {
					sb.append(value);
					break;
				} else {
					// Chunks are cut at index 99, or, where a run of spaces ends there, before the
					// last non-space character ahead of it. A 250-character value with no spaces is
					// written as 99 + 99 + 52 characters.
					int i = maxLineLength;
					while ((--i >= 0) && value.charAt(i) == ' ') {}
					// With only spaces before index 99, the chunk is cut at 99 all the same.
					if (i <= 0) i = maxLineLength - 1;
					sb.append(value.substring(0, i));
					value = value.substring(i);
					// Continuation lines use the node's own level, which readNode accepts when it
					// merges CONC lines back.
					sb.append("\n" + level + " CONC ");
				}
			}
		} else {
			sb.append("@");
			sb.append(line.getPointer());
			sb.append("@");
		}
		sb.append("\n");
		Iterator iter = getChildren();
		while (iter.hasNext()) {
			GedcomNode child = (GedcomNode) iter.next();
			sb.append(child.format(level+1));
		}
		return sb.toString();
	}

	/**
	 * Collects sibling nodes at the given level until readNode returns null, at end of input or at
	 * a shallower line.
	 */
	private static List readChildren(GedcomLineSource in, ElementTable rt, int level, PrintStream err)
		throws IOException
	{
		List children = new LinkedList();
		while (true) {
			GedcomNode child = readNode(in, rt, level, err);
			if (child == null) break;
			children.add(child);
		}
		return children;
	}
	/**
	 * Returns all children of this node.
	 */
	public final Iterator getChildren() {
		return children.listIterator();
	}

	/**
	 * Returns the children nodes of this node that match a tag.
	 * @param tag The tag to match.
	 * @return An Iterator of GedcomNodes
	 */
	public final Iterator childrenWithTag(String tag) {
		return new RecordIterator(getChildren(), tag);
	}

	/**
	 * Returns the first child of this node with a matching tag, or null.
	 * @param tag A String representing the tag name to match.
	 */
	public final GedcomNode getFirstChild(String tag) {
		Iterator iter = childrenWithTag(tag);
		GedcomNode child = null;
		if (iter.hasNext()) {
			child = (GedcomNode) iter.next();
		}
		return child;
	}
	/**
	 * Returns the Tag representing this node.
	 */
	public final Tag getDefinition() {
		return definition;
	}
	/**
	 * Returns the cross-reference ID associated with this node.
	 */
	public final String getXref() {
		return line.getXref();
	}
	
	/**
	 * Returns the offset in the GEDCOM file that this line was read from.
	 */
	public final long getOffset()
	{
		return line.getOffset();
	}
	
	/**
	 * Returns the GEDCOM level of this node.
	 */
	public final int getLevel() {
		return line.getLevel();
	}
	/**
	 * Returns the value of this node.
	 */
	public final String getValue() {
		return line.getData();
	}
	/**
	 * Returns the pointer contained in the value of this node.
	 * @return A String or null if this node is not a pointer.
	 */
	public final String getPointer()
	{
		return line.getPointer();
	}

	/**
	 * Children are copied recursively, while the line and the definition are shared. As a result,
	 * changing a clone's child list leaves the original untouched.
	 */
	protected final Object clone()
		throws CloneNotSupportedException
	{
		GedcomNode gn = (GedcomNode) super.clone();
		gn.children = new LinkedList();
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			gn.children.add(((GedcomNode) iter.next()).clone());
		}
		return gn;
	}
	/**
	 * Returns true if this GedcomNode equals another one.  Two GedcomNodes are equal if all the
	 * following are true: the cross-reference IDs are equal.
	 */
	public final boolean equals(Object obj) {
		boolean isEqual = false;
		if (obj instanceof GedcomNode && obj != null) {
			GedcomNode rec = (GedcomNode) obj;
			isEqual = line.getXref().equals(rec.line.getXref());
		}
		return isEqual;
	}

	/**
	 * Equality and hashing use only the cross-reference ID, so both require a node whose xref is
	 * not null.
	 */
	public final int hashCode() {
		return line.getXref().hashCode();
	}
	
	public final String toString() {
		return format(0);
	}
}
