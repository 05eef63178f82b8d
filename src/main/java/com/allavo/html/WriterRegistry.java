/*
 * Keeps a lazily created single registry that maps names to prototype ReportWriters, with BASIC
 * registered at construction. getWriter returns clones, so callers can set the writer, locale or
 * resolver without changing the stored prototype.
 */
package com.allavo.html;

import java.util.HashMap;

/**
 * A registry that creates and returns ReportWriter instances.
 */
public final class WriterRegistry {

	private static WriterRegistry instance;

	private ReportWriter defaultWriter;

	private HashMap writers = new HashMap();

	static {
		// Load the basic writer class.
		try {
			Class.forName("com.allavo.html.HtmlWriter");
		} catch (ClassNotFoundException e) {
		}
	}


	private WriterRegistry() {
		registerWriter("BASIC", new HtmlWriter());
	}


	public static WriterRegistry getInstance() {
		if (instance == null) {
			instance = new WriterRegistry();
		}
		return instance;
	}


	/**
	 * Return a copy of the writer registered under the given name, or null if there is none.
	 */
	public final ReportWriter getWriter(String name) {
		// Returns null for an unknown name and also when cloning throws.
		ReportWriter rw = null;
		try {
			ReportWriter registered = (ReportWriter) writers.get(name);
			if (registered != null)
				rw = (ReportWriter) registered.clone();
		} catch (CloneNotSupportedException e) {
		}
		return rw;
	}


	/**
	 * Register the given writer under a particular name.
	 */
	public final void registerWriter(String name, ReportWriter writer) {
		writers.put(name, writer);
		// A repeated name replaces the earlier writer, but defaultWriter stays the first one ever
		// registered, which is BASIC.
		if (defaultWriter == null) {
			defaultWriter = writer;
		}
	}
}
