/*
 * Opens a GEDCOM source, builds or loads an index from cross-reference IDs to file offsets, and
 * reads single records on demand. parse reuses a tree already in use, or else loads a gzip map
 * file saved by an earlier session, or else scans every top-level record into the supplied index
 * and saves it as a new map. findRecord turns an ID into an offset, and loadRecord seeks the
 * shared source there, reads the node and keeps it in an LRU cache. Both throw
 * IllegalStateException until a tree is in use, which parse sets through useTree.
 */
package com.allavo.gedcom2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import com.allavo.util.OptionStore;
import com.allavo.util.Preferences;

public final class GedcomFile	extends AbstractGedcom
{
	/**
	 * Same option store the static block declares into; parse reads both options from it.
	 */
	private OptionStore config = Preferences.getInstance();
	
	/**
	 * Declares both map options with a default of true; parse casts their values to Boolean.
	 */
	static
	{
		OptionStore conf = Preferences.getInstance();
		conf.declareWithDefault(
			"USE_GEDCOM_MAP",
			"If true, when loading a GEDCOM look for a previously saved\n" +
			"'map file' to speed up the loading process.\n",
			new Boolean(true)
		);
		conf.declareWithDefault(
			"SAVE_GEDCOM_MAP",
			"If true, after loading a GEDCOM a 'map file' is saved\n" +
			"in order to speed up loading of that GEDCOM in subsequent\n" +
			"sessions.",
			new Boolean(true)
		);
	}
	
	private final int cacheSize = 100;
	private Map cache = new RecordCache(this);
	private Set warnedMissingIds = new HashSet();
	/**
	 * One reader shared by scanning and record loading; seek and setPending change its position
	 * and pushed-back line.
	 */
	private GedcomLineSource source;
	/**
	 * Set to null by unmap once the file is deleted, after which no map is read or written.
	 */
	private File mapFile;

	public GedcomFile(File gedcom, File map)
		throws GedcomException, IOException
	{
		// The suffix test is case-sensitive, so a name ending ".XML" goes to the line-based
		// reader.
		if (gedcom.getName().endsWith(".xml")) {
			source = new XmlGedcomSource(gedcom);
		} else {
			source = new GedcomFileSource(gedcom);
		}
		mapFile = map;
	}
	
	/**
	 * Returns null for a negative offset, a failed read or a failed clone, and throws
	 * RuntimeException if the read fails while the thread is interrupted. Callers always get a
	 * clone, and clone copies the children list recursively, so their changes never reach the
	 * cached node.
	 */
	private synchronized GedcomNode loadRecord(long offset)
	{
		GedcomIndex tree = getTree();
		if (tree == null) throw new IllegalStateException("GEDCOM is not mapped");
		if (offset < 0) return null;
		GedcomNode node = (GedcomNode) cache.get(new Long(offset));
		if (node != null) {
			try {
				return (GedcomNode) node.clone();
			}  catch (CloneNotSupportedException cnse) {
				return null;
			}
		}
		try {
			source.seek(offset);
			// levelAt gives 0 for offsets the index never recorded.
			int level = tree.levelAt(offset);
			source.setLineNumber(level);
			// A null error stream means parse errors inside the record are skipped without
			// logging.
			node = GedcomNode.readNode(source, tagTable, 0, null);
			if (node == null) return null;
		} catch (IOException ioe) {
			if (Thread.currentThread().isInterrupted()) {
				throw new RuntimeException("interrupted");
			} else {
				return null;
			}
		}
		// Only nodes that were read successfully are cached; RecordCache evicts past 100 entries.
		cache.put(new Long(offset), node);
		try {
			return (GedcomNode) node.clone();
		} catch (CloneNotSupportedException cnse) {
			return null;
		}
	}

	/**
	 * The tree argument is filled only when neither an existing tree nor a saved map is used.
	 * Interruption throws InterruptedException, and cancelling through the monitor throws
	 * GedcomException; in both cases no map is saved.
	 */
	public final GedcomIndex parse(GedcomIndex tree, ProgressMonitor m)
		throws GedcomException, InterruptedException
	{
		GedcomIndex retval = null;
		int m_cur = 0;
		GedcomIndex t = getTree();
		if (t != null) {
			retval = t;
		} else {
			// Kept locally: unmap() clears mapFile, but the new map is still saved to this file
			File map = mapFile;
			// The map is used only if the option is on, the file is readable and the source
			// reports no change since the map's timestamp; ListLineSource always reports a change.
			if (((Boolean) config.getValue("USE_GEDCOM_MAP")).booleanValue() && 
				map != null &&
				map.canRead() &&
				!source.isModifiedSince(map.lastModified())) {
				if (m != null) m.setNote("Loading GEDCOM map...");
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(map);
					InputStream input = fis;
					if (m != null) {
						input = new ProgressInputStream(m, fis);
					}
					// Any class other than those isMapClass accepts, and any proxy, makes
					// readObject throw InvalidClassException, which lands in the catch below.
					ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new BufferedInputStream(input, 4096))) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException
						{
							Class<?> c = super.resolveClass(desc);
							if (!isMapClass(c))
								throw new InvalidClassException(desc.getName(), "unexpected class in GEDCOM map");
							return c;
						}

						@Override
						protected Class<?> resolveProxyClass(String[] interfaces)
							throws IOException, ClassNotFoundException
						{
							throw new InvalidClassException("proxy", "unexpected class in GEDCOM map");
						}
					};
					t = (GedcomIndex) in.readObject();
					in.close();
				} catch (Exception e) {
					// The map is closed before unmap deletes it.
					try { if (fis != null) fis.close(); } catch (IOException ce) { }
					// The progress maximum was set to the map's byte count by ProgressInputStream.
					// unmap deletes the map, and a failed delete throws GedcomException out of
					// parse.
					if (m != null) m.setMaximum(0);
					unmap();
				}
			}
			if (t == null) {
				if (m != null) m.setNote("Mapping GEDCOM...");
				// The position where scanning starts becomes the start offset; findRecord("")
				// loads HEAD from there.
				long offset = source.getPosition();
				tree.setStartOffset(offset);
				long len = source.getLength();
				int m_base = 0;
				// With no monitor or an unknown length (getLength below 0), m is nulled and
				// progress is not reported. Otherwise the maximum is offset by the current
				// progress so the bar keeps moving forward.
				if (m == null || len < 0) {
					m = null;
				} else {
					m_base = m.getProgress();
					m.setMaximum((int) len + m_base);
				}
				int recordCount = 0;
				while (!Thread.currentThread().isInterrupted()) {
					if (m != null && m.isCanceled()) break;
					GedcomNode node = null;
					try {
						node = GedcomNode.readNode(source, tagTable, 0, log);
					} catch (IOException ioe) {
						log.print(ioe.getMessage());
						log.println(" in GEDCOM " + getFormatName());
					}
					// An IOException is logged and leaves node null, so it ends the scan just as
					// end of input does.
					if (node == null) break;
					String id = node.getXref();
					// Records without an ID are not indexed; only HEAD is read, for its CHAR
					// values.
					if (id == null || id.equals("")) {
						if (node.getDefinition().matches("HEAD")) {
							// Read CHAR encoding
							Iterator iter = node.childrenWithTag("CHAR");
							while (iter.hasNext()) {
								node = (GedcomNode) iter.next();
								String encoding = node.getValue().trim();
								try {
									// A CharsetChangedException rewinds the source to the start
									// offset with the new charset, and the progress is moved back;
									// tree.setEncoding is skipped in that case.
									source.setCharset(encoding);
									tree.setEncoding(encoding);
								} catch (CharsetChangedException cce) {
									source.seek(offset);
									source.setLineNumber(1);
									if (m != null) {
										m_cur = m_base + (int) source.getPosition();
										if (m_cur >= m.getProgress()) m_cur = m.getProgress() - 1;
										m.setProgress(m_cur);
									}
								} catch (IllegalArgumentException uce) {
									log.println("Unsupported character encoding: '" + encoding + "'" + " in GEDCOM " + getFormatName() + " -- using system default.");
									try {
										source.setCharset(null);
										tree.setEncoding(null);
									} catch (CharsetChangedException cce) {
									}
								}
							}
						}
						continue;
					}
					try {
						// Duplicate IDs and negative offsets are logged, and scanning continues.
						tree.addNode(node);
					} catch (GedcomParseException ex) {
						log.print(ex.getMessage());
						log.println(" in GEDCOM " + getFormatName());
					}
					if (m != null) {
						// Progress is pushed only after moving more than 10000 past the last value
						// sent.
						int curpos = (int) source.getPosition() + m_base;
						if (curpos > m_cur + 10000) {
							if (curpos >= m.getProgress()) curpos = m.getProgress() - 1;
							m.setProgress(curpos);
							m_cur = curpos;
						}
						// Yields every 100 indexed records, but only while a monitor is in use.
						if (++recordCount % 100 == 0) {
							Thread.yield();
						}
					}
				}
				if (Thread.currentThread().isInterrupted()) {
					throw new InterruptedException("GEDCOM mapping interrupted");
				}
				if (m != null && m.isCanceled()) {
					throw new GedcomException("GEDCOM mapping canceled by user");
				}
				// Save GEDCOM map
				if (((Boolean) config.getValue("SAVE_GEDCOM_MAP")).booleanValue() && (map != null)) {
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(map);
						ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new BufferedOutputStream(fos, 4096)));
						out.writeObject(tree);
						out.close();
					} catch (FileNotFoundException fnfe) {
						log.print("Cannot create GEDCOM map file -- map will not be saved");
						log.println(" for GEDCOM " + getFormatName());
					} catch (IOException ioe) {
						// A partly written map file is closed and deleted, so later loads cannot read it.
						try { fos.close(); } catch (IOException ce) { }
						map.delete();
						log.print("Error writing GEDCOM map file -- map will not be saved");
						log.println(" for GEDCOM " + getFormatName());
					}
				}
				retval = super.useTree(tree);
			} else {
				try {
					// A loaded map restores the saved encoding on the source before the tree is
					// used; a CharsetChangedException here is ignored.
					source.setCharset(t.getEncoding());
				} catch (CharsetChangedException cce) {
				}
				retval = super.useTree(t);
			}
		}
		return retval;
	}
	
	/**
	 * GedcomIndex writes its records as primitives and strings of its own, so GedcomIndex types
	 * and String are the only classes allowed in a map.
	 */
	private static boolean isMapClass(Class c)
	{
		return GedcomIndex.class.isAssignableFrom(c) || c == String.class;
	}
	
	/**
	 * If the delete fails, the exception leaves mapFile set.
	 */
	public final void unmap()
		throws GedcomException
	{
		super.unmap();
		if (mapFile != null) {
			if (!mapFile.delete()) throw new GedcomException("Unable to delete corrupted/obsolete GEDCOM map file");
			mapFile = null;
		}
	}

	/**
	 * An empty ID loads the record at the start offset. An unknown ID returns null and is logged
	 * once per ID for this object.
	 */
	public final GedcomNode findRecord(String id)
	{
		GedcomIndex tree = getTree();
		if (tree == null) throw new IllegalStateException("GEDCOM is not mapped");
		GedcomNode node = null;
		if (id.equals("")) {
			// Special case for finding HEAD node
			long offset = tree.getStartOffset();
			node = loadRecord(offset);
		} else {
			long offset = tree.offsetOf(id);
			if (offset < 0) {
				if (!warnedMissingIds.contains(id)) {
					warnedMissingIds.add(id);
					log.print("Undefined cross-reference ID: " + id);
					log.println(" (" + getFormatName() + ").");
				}
			} else {
				node = loadRecord(offset);
			}
		}
		return node;
	}

	/**
	 * The source path; every log message names the GEDCOM by it.
	 */
	public final String getFormatName()
	{
		return source.getPath();
	}
}
