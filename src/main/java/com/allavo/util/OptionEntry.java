package com.allavo.util;

/**
 * Encapsulates an option entry in an OptionStore. Does not define its own
 * synchronization.
 * 
 * @see OptionStore
 */
final class OptionEntry {

	/**
	 * The type of this option, must be one of the type constants defined in
	 * OptionStore.
	 * 
	 * @see OptionStore Type Constants
	 */
	public int type;

	/** The comment string */
	public String comment;

	/**
	 * The value of the option, which must match the declared type if any. This may
	 * be <b>null</b> to signal an undefined option.
	 */
	public Object value;

	/**
	 * The default value, returned in place of <code>value</code> when that is
	 * null.
	 */
	public Object defaultValue;

	/**
	 * True if this option has a defined value. This flag is used to control
	 * which options are written out.
	 */
	public boolean defined;

	/**
	 * Constructs a new OptionEntry with all defaults.
	 */
	public OptionEntry() {
		// OptionStore reads and writes these public fields directly under its own lock. A new
		// entry is untyped, has no value and is not written by store.
		type = OptionStore.UNDEFINED;
		value = null;
		defaultValue = null;
		defined = false;
	}

}
