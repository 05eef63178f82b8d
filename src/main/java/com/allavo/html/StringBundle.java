/*
 * Stores translations per locale, keyed by the untranslated string. A lookup falls back from the
 * full locale to its language alone, then to the key itself.
 */
package com.allavo.html;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A collection of strings translated into a set of languages, keyed by
 * the untranslated string.  A lookup tries the full locale, then its
 * language alone, and otherwise returns the key itself.
 */
public final class StringBundle
{

    /**
     * Maps each Locale to an inner map from untranslated string to translation. An inner map is
     * created on the first store for that locale.
     */
    private Map translations = new HashMap();

	public final String lookup(String key, Locale locale)
    {
        String line;

        Map map = (Map)translations.get(locale);
        if (map != null) {
            line = (String)map.get(key);
            if (line != null)
                return line;
        }

        // A lookup of "Spouse" for en_GB that misses there is retried under en.
        Locale localeSansCountry = new Locale(locale.getLanguage());
        map = (Map)translations.get(localeSansCountry);
        if (map != null) {
            line = (String)map.get(key);
            if (line != null)
                return line;
        }

		// Untranslated strings are shown as given.
		return key;
    }

	public final void store(String constant, Locale locale, String line)
    {
        Map map = (Map)translations.get(locale);
        if (map == null) {
            map = new HashMap();
            translations.put(locale, map);
        }
        
        // A second store for the same string and locale overwrites the first.
        map.put(constant, line);
    }
}
