package com.allavo.android.gedcomviewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.allavo.util.Preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Manages the cache of GEDCOM map files on disk.
 */
public final class GedcomMapCache {

    static {
	// Declared in a static block so the option and its default exist before the constructor reads
	// it; init() only forces this block to run. The limit is read once per instance, which is why
	// a restart is needed.
	Preferences.getOptionStore().declareWithDefault
	(
	    "MAP_CACHE_LIMIT",
	    "Size limit in MB for cache of GEDCOM map files.  " +
	    "Increase this if you have space on your SD card to reduce re-mapping when GEDCOM files are accessed.  " +
	    "A force close or reboot is required for this to take effect.",
	    Integer.valueOf(5)
	);
    }

    /*
     * Does nothing; calling it ensures that the static
     * initializer of this class has run.
     */
    public static void init()
    {
    }


    private static GedcomMapCache sharedInstance;

    private File cacheDir;
    private BroadcastReceiver receiver;
    private long sizeLimit;
    private long cacheSize;
    private List entries;
    private Context context;

    private GedcomMapCache(Context context)
    {
	this.context = context;

	// The option is in megabytes, e.g. the default 5 gives 5 * 1024 * 1024 = 5,242,880 bytes.
	this.sizeLimit = (Integer) Preferences.getOptionStore().getValue("MAP_CACHE_LIMIT")
		* 1024l * 1024l;

	// Entries are kept oldest first: getMapFile moves a hit to the end and purges from index 0.
	this.entries = new LinkedList();

	// Create receiver and register it for media events
        receiver = new CacheMediaReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Registered on the application context, so the receiver lives as long as the shared
        // instance.
        this.context.registerReceiver(receiver, filter);

        // cacheDir starts null, so the first refresh takes the reload path whenever external
        // storage is available.
        refreshCacheDir();
    }

    public static GedcomMapCache getInstance(Context context)
    {
	if (sharedInstance == null) {
	    // The application context is kept, not the caller's, so the shared instance holds no
	    // Activity.
	    context = context.getApplicationContext();
	    sharedInstance = new GedcomMapCache(context);
	}

	return sharedInstance;
    }


    /**
     * Length is read before delete, since a deleted file reports 0. The size drops only if
     * deletion succeeds and is clamped at zero.
     */
    private void removeEntry(CacheEntry entry)
    {
	entries.remove(entry);

	File f = entry.mapFile;
	if (f != null) {
	    long len = f.length();
	    if (f.delete()) {
		cacheSize -= len;
		if (cacheSize < 0)
		    cacheSize = 0;
	    }
	}
    }

    /**
     * Reloads the cache metadata and deletes stale map files when the
     * cache location on disk changes, e.g., due to an SD card mount or
     * unmount.
     */
    synchronized final void refreshCacheDir()
    {
	// getExternalCacheDir returns null while external storage is unavailable; all entries are then
	// dropped.
	File newCache = context.getExternalCacheDir();

	if (newCache == null)
	    resetCacheDir();

	else if (!newCache.equals(cacheDir)) {
	    cacheDir = newCache;
	    // cache dir changed/appeared: restore state and delete any extraneous files
	    try {
		if (cacheDir != null) {
		    File f = new File(cacheDir, "CACHE_INFO");

		    // Only the list, CacheEntry and File may be deserialized. Any other class or proxy
		    // aborts the read, which lands in the catch and clears the cache.
		    ObjectInputStream ois = new ObjectInputStream(
			    new FileInputStream(f)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
				throws IOException, ClassNotFoundException
			{
			    if (!isCacheInfoClass(desc.getName()))
				throw new InvalidClassException(desc.getName(),
					"unexpected class in cache information");
			    return super.resolveClass(desc);
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces)
				throws IOException, ClassNotFoundException
			{
			    throw new InvalidClassException("proxy",
				    "unexpected class in cache information");
			}
		    };

		    try {
			@SuppressWarnings("unchecked")
			List<CacheEntry> l = (List<CacheEntry>) ois.readObject();

			entries = l;
		    }
		    finally {
			ois.close();
		    }
		}

		// Order matters: stale files are deleted against the restored entries, then the size is
		// taken from the files that remain.
		deleteStaleFiles();
		recomputeSize();
	    }
	    catch(Exception e) {
		// A missing or unreadable CACHE_INFO resets state and deletes every gvm*.map file in the
		// directory.
		clear();
	    }
	}
    }

    private static boolean isCacheInfoClass(String name)
    {
	return name.equals(LinkedList.class.getName())
		|| name.equals(CacheEntry.class.getName())
		|| name.equals(File.class.getName());
    }

    /**
     * Only names of the form createTempFile("gvm", ".map") produces are touched; other files in
     * the cache directory are left alone.
     */
    private void deleteStaleFiles()
    {
	/*
	 * Deletes every map file in the cache directory
	 * that no cache entry refers to.
	 */
	if (cacheDir != null) {
	    File[] files = cacheDir.listFiles();
	    if (files != null) {
		for(File file : files) {
		    String fn = file.getName();
		    if (fn.startsWith("gvm") && fn.endsWith(".map")) {
			boolean found = false;

			for(Iterator i = entries.iterator(); i.hasNext(); ) {
			    CacheEntry ce = (CacheEntry) i.next();

			    if (ce.mapFile != null && ce.mapFile.equals(file)) {
				found = true;
				break;
			    }
			}

			if (!found)
			    file.delete();
		    }
		}
	    }
	}
    }

    private void resetCacheDir()
    {
	cacheDir = context.getExternalCacheDir();
	entries.clear();
	cacheSize = 0;
    }

    /**
     * Uses the current lengths on disk, not recorded values; File.length gives 0 for a missing
     * file.
     */
    private void recomputeSize()
    {
	cacheSize = 0;

	if (cacheDir != null) {
	    for(Iterator i = entries.iterator(); i.hasNext(); ) {
		CacheEntry ce = (CacheEntry) i.next();

		if (ce.mapFile != null)
		    cacheSize += ce.mapFile.length();
	    }
	}
    }

    /**
     * Indicates whether the cache contains a map for the
     * specified source file.  Does NOT refresh its position!
     * @param source an existing GEDCOM file
     * @return <code>true</code> if the cache contains a map,
     * or <code>false</code> otherwise
     */
    public synchronized boolean hasMapFor(File source)
    {
	// An entry whose mapFile is null (temp file creation failed) does not count as a hit.
	boolean result = false;	// cache miss

	for(Iterator i = entries.iterator(); i.hasNext(); ) {
	    CacheEntry ce = (CacheEntry) i.next();
	    if (ce.source.equals(source) && ce.mapFile != null) {
		result = true;	// cache hit
		break;
	    }
	}

	return result;
    }

    /**
     * Saves the current cache information to the
     * file <code>CACHE_INFO</code> on disk.
     */
    public synchronized void save()
    {
	// With no cache directory nothing is written; write failures are ignored.
	if (cacheDir != null) {
	    File f = new File(cacheDir, "CACHE_INFO");
	    try {
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f));
		try {
		    oos.writeObject(entries);
		}
		finally {
		    oos.close();
		}
	    }
	    catch (IOException io) {
		// the cache information is simply not saved
	    }
	}
    }

    /**
     * Evicts from the map cache file mapped for the specified GEDCOM, if present.
     * @param f some GEDCOM file
     */
    public synchronized void evict(File f)
    {
	CacheEntry found = null;
	for(Iterator i = entries.iterator(); i.hasNext(); ) {
	    CacheEntry ce = (CacheEntry) i.next();
	    if (ce.source.equals(f)) {
		found = ce;
		break;
	    }
	}

	if (found != null)
	    removeEntry(found);
    }

    /**
     * Gets a temporary file to be used for mapping the specified GEDCOM,
     * and registers the file for management.  If necessary, some files
     * will be deleted in order to keep the cache within the size limit.
     * @param source the <code>File</code> representing a GEDCOM to be mapped
     * @return a <code>File</code> to be used for the map.  Will be <code>null</code>
     * if caching is not available
     */
    public synchronized File getMapFile(File source)
    {
	// The loop breaks right after changing the list, so the iterator is not used again after the
	// remove.
	CacheEntry newEntry = null;

	// Move the item to the end of the list (we don't want to delete it!)
	for(Iterator i = entries.iterator(); i.hasNext(); ) {
	    CacheEntry ce = (CacheEntry) i.next();
	    if (ce.source.equals(source)) {
		entries.remove(ce);
		entries.add(ce);
		newEntry = ce;
		break;
	    }
	}

	if (newEntry == null) {
	    // Set up the new entry
	    newEntry = new CacheEntry();
	    newEntry.source = source;
	    if (cacheDir != null) {
		try {
		    // The file is created empty, so it adds nothing to the size until the map is written.
		    newEntry.mapFile = File.createTempFile("gvm", ".map", cacheDir);
		}
		catch (IOException e) {
		    // NO-OP (fall through with newEntry.mapFile set to null)
		}
	    }
	    entries.add(newEntry);

	    // Size is re-read from disk before purging, since earlier maps may have grown since the
	    // last count.
	    recomputeSize();

	    // Purge enough elements to keep the size under the limit
	    while (cacheSize > sizeLimit && entries.size() > 1) {
		CacheEntry oldEntry = (CacheEntry) (entries.get(0));
		File f = oldEntry.mapFile;
		if (f == null || !f.equals(newEntry.mapFile))
		    removeEntry(oldEntry);
	    }

	    // Purge is finished, save
	    save();
	}

	// A hit returns the existing map file (possibly null). A miss returns a fresh empty file, or
	// null when there is no cache directory or creation failed.
	return newEntry.mapFile;
    }


    /**
     * Erases the entry database and deletes all cache files.
     */
    public synchronized void clear()
    {
	// The emptied list is saved first, so deleteStaleFiles finds no references and removes every
	// map file.
	resetCacheDir();
	save();
	deleteStaleFiles();
    }
}
