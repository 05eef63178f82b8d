/*
 * Process-wide registry that maps each GEDCOM file found on storage to a GedcomSession holding its
 * mapped file and index. refreshFileList scans the external files directory and each GEDCOM_PATH
 * root. It drops sessions for files that vanished, adds sessions for new ones and resets sessions
 * whose file changed on disk. load hands a request to the file's session or reports a missing file
 * on the request's UI thread, while the other methods query or release session state. Methods that
 * touch fileStates lock on the manager.
 */
package com.allavo.android.gedcomviewer;

import android.content.Context;

import com.allavo.gedcom2.GedcomException;
import com.allavo.util.OptionStore;
import com.allavo.util.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Loads and quickly provides access to GEDCOM files and indexes.
 */
public final class GedcomFileManager {

    static {
	// Registers the GEDCOM_PATH string option and its help text when the class loads, before any
	// scan reads it.
	Preferences.getOptionStore().declare
	(
	    "GEDCOM_PATH",
	    OptionStore.STRING,
	    "Colon-separated list of directory names to be used as starting points "
	    + "in searching for GEDCOM files.  "
	    + "Change this if your Android device has "
	    + "a non-standard filesystem organization or if it is "
	    + "taking too long to scan directories that will never have "
	    + "any GEDCOMs.\nExample:  /mnt/sdcard:/extsd"
	);
	// Forces GedcomMapCache's static initializer so that its cache-size option is declared as
	// well.
	GedcomMapCache.init();
    }


    private static GedcomFileManager instance;

    Context context;
    GedcomMapCache mapCache;
    /**
     * Keyed by File in File's natural path order; each value is the GedcomSession for that file.
     */
    private TreeMap fileStates;

    private GedcomFileManager(Context context)
    {
	this.context = context;
	this.mapCache = GedcomMapCache.getInstance(context);
	this.fileStates = new TreeMap();
    }

    public static GedcomFileManager getInstance(Context context)
    {
	if (instance == null) {
	    // The application context is stored so the singleton does not keep an activity.
	    instance = new GedcomFileManager(context.getApplicationContext());
	}

	return instance;
    }

    /*
     * Does nothing; calling it ensures that the static
     * initializer of this class has run.
     */
    public static void init()
    {
    }



    /**
     * Recursively collects every regular file whose name ends in .ged, ignoring case, from dir and
     * all of its subdirectories into dest. A null or non-directory dir adds nothing, and any
     * exception ends the walk of that branch.
     */
    private void scanForGeds(File dir, List dest)
    {
	try {
	    if (dir != null && dir.isDirectory()) {
		File[] files = dir.listFiles();
		if (files != null) {
		    for(File f : files) {
			if (f.isFile()) {
			    String fname = f.getName().toLowerCase();
			    if (fname.endsWith(".ged"))
				dest.add(f);
			}
			else
			    scanForGeds(f, dest);
		    }
		}
	    }
	}
	catch (Exception e) {
	    // directories that cannot be read are skipped
	}
    }



    public synchronized void load(GedcomLoadRequest request)
    {
	/*
	 * An unknown file is reported as an error on the
	 * UI thread; otherwise the request is handed to
	 * the file's session
	 */
	String fileName = request.getFileName();
	// The key is a new File built from the name, so it must match the path form the scan stored,
	// for example an absolute path under a scanned root.
	GedcomSession state =
		(GedcomSession) fileStates.get(new File(fileName));

	if (state == null) {
	    request.getActivity().runOnUiThread(new MissingFileNotifier(this, request));
	}
	else {
	    state.enqueue(request);
	}
    }


    public synchronized void unload(String fileName)
    {
	GedcomSession s =
	    (GedcomSession) fileStates.get(new File(fileName));

	if (s != null)
	    s.invalidateIndex();
    }

    public synchronized boolean isMapped(File f)
    {
	boolean result = false;

	GedcomSession state = (GedcomSession) fileStates.get(f);
	if (state != null && state.gedcom != null) {
	    result = state.gedcom.isMapped();
	}

	return result;
    }

    public synchronized Set getKnownFiles()
    {
	// Copied into a new TreeSet so callers can iterate it without holding the manager's lock.
	Set knownFiles = fileStates.keySet();
	TreeSet result = new TreeSet();
	result.addAll(knownFiles);
	return result;
    }

    public synchronized boolean isIndexed(File f)
    {
	GedcomSession state =
		(GedcomSession) fileStates.get(f);
	return state == null ? false : state.index != null;
    }

    /**
     * Releases all mapped files.
     */
    public synchronized void releaseAll()
    {
	for(Iterator i = fileStates.values().iterator(); i.hasNext(); ) {
	    GedcomSession state = (GedcomSession) i.next();
	    state.release();
	}
    }

    /**
     * Closes and nullifies all indexes.
     */
    public synchronized void closeAll()
    {
	for(Iterator i = fileStates.values().iterator(); i.hasNext(); ) {
	    GedcomSession state = (GedcomSession) i.next();
	    state.closeIndex();
	}
    }

    /**
     * Rescans the GEDCOM search path, updating the set of known files
     * and discarding the loaded state of files that changed on disk.
     */
    public void refreshFileList()
    {
	List newFiles = new ArrayList();

	OptionStore optionStore = Preferences.getOptionStore();
	scanForGeds(context.getExternalFilesDir(null), newFiles);

	// Each colon-separated entry is scanned as its own root after the external files directory.
	String pathStr = (String) optionStore.getValue("GEDCOM_PATH");
	if (pathStr != null) {
	    String[] paths = pathStr.split(":");
	    for(String s : paths) {
		File root = new File(s);
		scanForGeds(root, newFiles);
	    }
	}

	// Scanning runs outside the lock; only the update of fileStates is synchronized.
	synchronized (this) {
	    List deletedFiles = new ArrayList();

	    // Sessions whose file did not turn up in this scan are removed and their index closed.
	    for(GedcomSession s : (Collection<GedcomSession>) fileStates.values()) {
		if (!newFiles.contains(s.file))
		    deletedFiles.add(s.file);
	    }

	    for(File f : (List<File>) deletedFiles) {
		((GedcomSession) fileStates.remove(f)).closeIndex();
	    }


	    // Known files keep their existing session, and a file found twice through overlapping
	    // roots gets one session.
	    for(File f : (List<File>) newFiles) {
		if (!fileStates.containsKey(f))
		    fileStates.put(f, new GedcomSession(this, f));
	    }

	    for(GedcomSession state : (Collection<GedcomSession>) fileStates.values()) {
		Date lm = new Date(state.file.lastModified());
		// A file newer than the session's timestamp has its map released and its cache entry
		// evicted; its session state is then cleared so the next load rebuilds it.
		if (lm.after(state.lastModified)) {
		    try {
			if (state.gedcom != null) {
			    state.gedcom.unmap();
			    mapCache.evict(state.file);
			}
		    }
		    catch (GedcomException ge) {
			// Not much we can do here...
		    }

		    // gedcom, index and the timestamp are reset together under the session's own lock.
		    synchronized (state) {
			state.gedcom = null;
			state.index = null;
			state.lastModified = lm;
		    }
		}
	    }
	}
    }
}
