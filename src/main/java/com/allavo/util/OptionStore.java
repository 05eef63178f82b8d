package com.allavo.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

/**
 * A table of typed options that can be imported and exported as text. Several
 * value types are supported (see the class constants).
 * <p>
 * An option may optionally be declared or assigned a type. This type will be
 * strictly enforced on assigned values and imported text. If no type is
 * assigned, the type will be determined when text values are imported (as
 * string if quoted, otherwise as integer, numeric, date or boolean). Lists are
 * not supported.
 * <p>
 * An option may also optionally have a descriptive textual comment, can be
 * undefined, and can have default values specified.
 * <p>
 * All public methods are synchronized and so are safe to use from multiple
 * threads.
 * <p>
 * Several methods which operate on individual options automatically create new
 * records for option names that do not already exist.
 */
public class OptionStore {

	/** Type constant for undefined or unknown options */
	public static final int UNDEFINED = 0;
	/** Type constant for boolean options */
	public static final int BOOLEAN = 1;
	/** Type constant for string values */
	public static final int STRING = 2;
	/** Type constant for integers */
	public static final int INTEGER = 3;
	/** Type constant for double precision numeric values */
	public static final int NUMERIC = 4;
	/** Type constant for date-time values */
	public static final int DATE = 5;

	/** Date format */
	private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.US);

	/** The table that stores options */
	private HashMap options;

	/** Creates a new, empty option store. */
	public OptionStore() {
		// LinkedHashMap keeps the options in insertion (file) order
		options = new LinkedHashMap();
	}

	/**
	 * Returns the option type of an object.
	 */
	private static int typeOf(Object value) {
		// Any other class, and null, maps to UNDEFINED. For example, a Long or a Float gets no
		// type.
		int type = UNDEFINED;
		if (value != null) {
			if (value instanceof String)
				type = STRING;
			else if (value instanceof Boolean)
				type = BOOLEAN;
			else if (value instanceof Integer)
				type = INTEGER;
			else if (value instanceof Double)
				type = NUMERIC;
			else if (value instanceof Date)
				type = DATE;
		}
		return type;
	}

	/**
	 * Adds "\" escape codes to a string. Escapes double quotes, backslashes,
	 * control characters and characters with code 175 and above, the latter
	 * two as four hexadecimal digits.
	 */
	private static String escape(String value) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Quotes are escaped so that the closing quote is the only raw quote in a stored
			// string.
			if (c == '"' || c == '\\') {
				buffer.append('\\');
				buffer.append(c);
			} else if (Character.isISOControl(c) || c >= 175) {
				buffer.append('\\');
				buffer.append(String.format("%04X", (int)c));
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	/**
	 * Removes "\" escape codes from a string.
	 */
	private static String unescape(String value) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\') {
				c = value.charAt(++i);
				if (c == '"')
					buffer.append('"');
				else if (c == '\\')
					buffer.append('\\');
				else if (Character.digit(c, 16) >= 0) {
					// A backslash followed by a hex digit starts four hex digits, e.g. "\000A" gives a
					// newline. i += 3 plus the loop increment steps past all four.
					String hex = value.substring(i, i + 4);
					i += 3;
					buffer.append((char)Integer.parseInt(hex, 16));
				} else {
					// Any other escape is kept as written, backslash included.
					buffer.append('\\');
					buffer.append(c);
				}
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	/**
	 * Reads options from an input stream. The stream is not closed. Override
	 * <code>read</code> to change the parser.
	 * 
	 * @param in
	 *          the stream to read from
	 * @throws OptionFormatException
	 *           if a line cannot be parsed
	 * @throws IOException
	 *           if an I/O error occurs while reading
	 */
	public final synchronized void load(InputStream in) throws OptionFormatException, IOException {
		// Decodes with the platform default charset, and store encodes with it too. Characters 160
		// to 174 are not escaped, so they read back unchanged only with the same default.
		read(new BufferedReader(new InputStreamReader(in)));
	}

	/**
	 * Writes defined options to an output stream. The stream is flushed but not
	 * closed.
	 * 
	 * @param out
	 *          the stream to write to
	 * @throws IOException
	 *           if an I/O error occurs while writing
	 */
	public final synchronized void store(OutputStream out) throws IOException {
		// The writer is not closed, so the stream stays open. store(Writer) flushes before
		// returning, which pushes the writer's buffered text through.
		store(new OutputStreamWriter(out));
	}

	/**
	 * Writes defined options to a writer. This method is final because it is
	 * called from <code>store(OutputStream)</code>.
	 * 
	 * @param out
	 *          the writer to write to
	 * @throws IOException
	 *           if an I/O error occurs while writing
	 */
	public final synchronized void store(Writer out) throws IOException {
		Set optionNames = options.keySet();
		for (Iterator i = optionNames.iterator(); i.hasNext();) {
			String name = (String)i.next();
			OptionEntry entry = (OptionEntry)options.get(name);
			// Options that were only declared, given a default, cleared, or created by getType or
			// isDefined are not defined and are skipped.
			if (entry == null || !entry.defined)
				continue;
			out.write(name);
			out.write('=');
			// Each unquoted form makes read infer the same type again. Double.toString always has
			// a '.', e.g. 2.0 is written "2.0", while integers never do. Booleans are written as
			// true or false, and the long date format contains spaces.
			switch (entry.type) {
				case BOOLEAN:
					out.write(entry.value.toString());
					break;
				case NUMERIC:
				case INTEGER:
					out.write(entry.value.toString());
					break;
				case DATE:
					out.write(dateFormat.format((Date)entry.value));
					break;
				default:
					// An option without a value is written with an empty value
					if (entry.value == null)
						break;
					// The quotes are what tell read the value is a string, e.g. the text 42 is
					// written "42" with quotes.
					out.write('"');
					out.write(escape(entry.value.toString()));
					out.write('"');
					break;
			}
			if (entry.comment != null) {
				// read splits at the first tab and double slash, which escaping keeps out of the
				// value.
				out.write("\t//");
				out.write(escape(entry.comment));
			}
			out.write('\n');
		}
		out.flush();
	}

	/**
	 * Explicitly declares an option in the store so that it exists even if it
	 * has no value. The comment is set only when the option is new.
	 * 
	 * @param name
	 *          the option name
	 * @param type
	 *          the option type
	 * @param comment
	 *          an optional comment string, or null
	 * @throws IllegalArgumentException
	 *           if the option already existed with a different type
	 */
	public synchronized void declare(String name, int type, String comment) {
		// Declaring an existing option of the same type, or an untyped one, leaves its type and
		// comment as they are.
		OptionEntry entry = (OptionEntry)options.get(name);
		if (entry == null) {
			entry = new OptionEntry();
			entry.type = type;
			entry.comment = comment;
			options.put(name, entry);
		} else if (entry.type != UNDEFINED && entry.type != type) {
			throw new IllegalArgumentException(name + ": Option already existed with different type");
		}
	}

	/**
	 * Assigns an object value to the option. This should be of the same type as
	 * the existing option, if any, unless the option was undefined or did not
	 * exist. This method may be used to add default or other options that do not
	 * appear in imported text.
	 * 
	 * @param name
	 *          the option name
	 * @param value
	 *          the new value as an object of a supported type
	 * @throws IllegalArgumentException
	 *           if the new value type does not match the existing type
	 */
	public synchronized void set(String name, Object value) {
		// null has type UNDEFINED, so it can only be set on an untyped option.
		int type = typeOf(value);
		OptionEntry entry = (OptionEntry)options.get(name);
		if (entry == null) {
			entry = new OptionEntry();
			options.put(name, entry);
		}
		// The first typed value fixes the type of an untyped option.
		if (entry.type == UNDEFINED)
			entry.type = type;
		else if (type != entry.type)
			throw new IllegalArgumentException("Type of new option value must match previous type: " + name);
		entry.value = value;
		entry.defined = true;
	}

	/**
	 * Assigns a string to an option. The text is parsed according to the
	 * existing type. If the existing option was undefined, or did not exist, it
	 * becomes a string option.
	 * 
	 * @param name
	 *          the new option name
	 * @param text
	 *          the new option value
	 * @throws IllegalArgumentException
	 *           if a numeric or date value could not be parsed
	 */
	public synchronized void setFromText(String name, String text) {
		OptionEntry entry = (OptionEntry)options.get(name);
		if (entry == null) {
			entry = new OptionEntry();
			options.put(name, entry);
		}
		// Parse failures throw before value is assigned, so the old value and defined flag are
		// kept.
		if (entry.type != UNDEFINED) {
			switch (entry.type) {
				case BOOLEAN:
					// Any text other than "true", in any letter case, yields false. This never
					// throws.
					entry.value = Boolean.parseBoolean(text);
					break;
				case INTEGER:
					try {
						entry.value = Integer.parseInt(text);
					} catch (NumberFormatException e) {
						throw new IllegalArgumentException("Error parsing integer value");
					}
					break;
				case NUMERIC:
					try {
						entry.value = Double.parseDouble(text);
					} catch (NumberFormatException e) {
						throw new IllegalArgumentException("Error parsing numeric value");
					}
					break;
				case DATE:
					try {
						entry.value = dateFormat.parse(text);
					} catch (ParseException e) {
						throw new IllegalArgumentException("Error parsing date value");
					}
					break;
				default:
					entry.value = text;
					break;
			}
		} else {
			// An untyped option becomes STRING, with the text stored unparsed.
			entry.type = STRING;
			entry.value = text;
		}
		entry.defined = true;
	}

	/**
	 * Declares an option and sets a default value for it if the option does not
	 * already exist. The <code>default</code> value will have it's type checked
	 * against the previous type and if declaring a new option, its type will be
	 * used as the new type.
	 * 
	 * @param name
	 *          the option name
	 * @param comment
	 *          an optional comment string, or null
	 * @param defaultValue
	 *          the default value
	 * @throws IllegalArgumentException
	 *           if the default is not the same type as the existing type
	 */
	public synchronized void declareWithDefault(String name, String comment, Object defaultValue) {
		int type = typeOf(defaultValue);
		OptionEntry entry = (OptionEntry)options.get(name);
		// The comment and default apply only to a new option. An existing option keeps its own.
		if (entry == null) {
			entry = new OptionEntry();
			entry.comment = comment;
			entry.type = type;
			// getValue returns this while value is null. defined stays false, so store never
			// writes it.
			entry.defaultValue = defaultValue;
			// Defaults do not set the defined state because we're only defaulting.
			options.put(name, entry);
		}
		if (entry.type == UNDEFINED)
			entry.type = type;
		else if (entry.type != type)
			throw new IllegalArgumentException("Option already existed with different type: " + name);
	}

	/**
	 * Imports definitions from a buffered reader. Blank lines and lines starting
	 * with `#' are ignored. This loads the entire set of properties from the
	 * specified reader, and does not clear any existing options. The reader is
	 * not closed at the end of the read. <br>
	 * Format: <code>name=value [\t//comment]</code> where <code>name</code> is the
	 * option name or file key, <code>value</code> is an integer, numeric, date,
	 * or boolean, or string surrounded by <code>"</code> quotes, and
	 * <code>\t//comment</code> is an optional comment string separated from the
	 * value by a tab and a double slash. An existing comment is kept. The
	 * imported type must match the existing type unless that is undefined.
	 * 
	 * @param reader
	 *          buffered reader to import property definitions from
	 * @throws IOException
	 *           if an I/O error occurs while reading
	 * @throws OptionFormatException
	 *           if a line cannot be parsed
	 */
	public synchronized void read(BufferedReader reader) throws OptionFormatException, IOException {
		String line;
		while ((line = reader.readLine()) != null) {
			// line is never terminated by end-of-line
			if (line.length() == 0 || line.charAt(0) == '#')
				continue;
			// The comment is cut off first so that an '=' or a quote inside it cannot affect the
			// value.
			int split = line.indexOf("\t//");
			String comment;
			if (split != -1) {
				comment = line.substring(split + 3);
				line = line.substring(0, split);
			} else {
				comment = null;
			}
			// The name runs to the first '=', so a name cannot contain '='. A value may contain
			// one.
			split = line.indexOf('=');
			if (split == -1)
				throw new OptionFormatException("Missing '='");
			String name = line.substring(0, split);
			String strval = line.substring(split + 1);
			int length = strval.length();
			OptionEntry entry;
			entry = (OptionEntry)options.get(name);
			// A new entry is put in the table only after its line parses, so a bad line adds
			// nothing.
			if (entry == null)
				entry = new OptionEntry();
			// The value is parsed into locals and stored only once the type check below passes, so a
			// rejected line leaves an existing entry unchanged.
			int dtype = entry.type;
			Object value;
			int type;
			if (length > 0) {
				char char0 = strval.charAt(0);
				if (char0 == '\"') {
					// The length check rejects a lone quote, which would otherwise count as both
					// opening and closing quote.
					if (length < 2 || strval.charAt(length - 1) != '\"')
						throw new OptionFormatException("Unmatched quote");
					// Drops the closing quote. E.g. "ab" with its quotes has length 4, so
					// substring(1, 3) yields ab.
					length--;
					value = unescape(strval.substring(1, length));
					type = OptionStore.STRING;
				} else if (char0 == '-' || Character.isDigit(char0)) {
					try {
						if (strval.indexOf(".") != -1) {
							value = Double.parseDouble(strval);
							type = OptionStore.NUMERIC;
						} else {
							value = Integer.parseInt(strval);
							type = OptionStore.INTEGER;
						}
					} catch (NumberFormatException e) {
						throw new OptionFormatException("Number format");
					}
				} else if (strval.indexOf(" ") != -1) {
					try {
						value = dateFormat.parse(strval);
					} catch (ParseException e) {
						throw new OptionFormatException("Date format");
					}
					type = OptionStore.DATE;
				} else {
					// Any other word is read as a boolean, and only "true" in any letter case
					// gives true.
					value = Boolean.parseBoolean(strval);
					type = OptionStore.BOOLEAN;
				}
			} else {
				// An empty value clears value and type but still marks the option defined, so
				// store writes it back as "name=".
				value = null;
				type = OptionStore.UNDEFINED;
			}
			// An empty value on a typed option also fails here, since its parsed type is
			// UNDEFINED.
			if (dtype != UNDEFINED && type != dtype)
				throw new OptionFormatException("Type of imported option value must match existing type: " + name);
			// File comments are unescaped, matching the escaping in store.
			if (entry.comment == null && comment != null)
				entry.comment = unescape(comment);
			entry.value = value;
			entry.type = type;
			entry.defined = true;
			options.put(name, entry);
		}
	}

	/**
	 * Returns the value for option <code>name</code>, its default value if it
	 * has no value, or null if it does not exist.
	 * 
	 * @param name
	 *          the option name
	 * @return the value, the default value, or null
	 */
	public final synchronized Object getValue(String name) {
		// Falls back to defaultValue whenever value is null, including after clearValue. Unknown
		// names are not added here.
		OptionEntry entry = (OptionEntry)options.get(name);
		if (entry == null)
			return null;
		else
			return entry.value == null ? entry.defaultValue : entry.value;
	}

	/**
	 * Returns the type of option with name <code>name</code>, or UNDEFINED if it
	 * has no type. A missing option is created.
	 * 
	 * @param name
	 *          the option name
	 * @return One of the constants BOOLEAN, STRING, INTEGER, NUMERIC, DATE, or
	 *         UNDEFINED
	 */
	public final synchronized int getType(String name) {
		// This adds an empty, undefined entry for an unknown name. store does not write such
		// entries.
		OptionEntry entry = (OptionEntry)options.get(name);
		if (entry == null) {
			entry = new OptionEntry();
			options.put(name, entry);
		}
		return entry.type;
	}

	/**
	 * Returns a set containing the names of all the options in this store.
	 * 
	 * @return the set of option keys
	 */
	public final synchronized Set keys() {
		// This is a copy, so later changes to the store do not show in it. A HashSet does not keep
		// the file order.
		Set keys = new HashSet();
		keys.addAll(options.keySet());
		return keys;
	}

	/**
	 * Returns the comment associated with an option, null if the option exists
	 * but has no comment, or "" if the option does not exist.
	 * 
	 * @param name
	 *          the option name
	 * @return The comment string, possibly empty or null
	 */
	public final synchronized String getComment(String name) {
		OptionEntry entry = (OptionEntry)options.get(name);
		// "" for a missing option tells it apart from an existing option without a comment, which
		// gives null.
		return (entry == null ? "" : entry.comment);
	}

	/**
	 * Returns <code>true</code> if <code>name</code> is a key in the options
	 * table and its value is defined. A missing option is created.
	 * 
	 * @param name
	 *          the option name
	 * @return true if defined, false if undefined or missing
	 */
	public final synchronized boolean isDefined(String name) {
		// An option that has only a default is not defined and gives false.
		OptionEntry entry = (OptionEntry)options.get(name);
		if (entry == null) {
			entry = new OptionEntry();
			options.put(name, entry);
		}
		return entry.defined;
	}

	/**
	 * Sets the option value of <code>name</code> to undefined.
	 * 
	 * @param name
	 *          the name of the option to undefine
	 */
	public final synchronized void clearValue(String name) {
		OptionEntry entry = (OptionEntry)options.get(name);
		if (entry == null) {
			entry = new OptionEntry();
			options.put(name, entry);
		}
		entry.value = null; // null is used internally as "undefined"
		// getValue then falls back to the default, if any, and store skips the option. The type
		// and comment are kept.
		entry.defined = false;
	}

}
