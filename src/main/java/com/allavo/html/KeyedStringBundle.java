/*
 * Holds translated strings per locale and per tag, and looks them up with a fallback from the full
 * locale to its language alone, then to the tag's own value.
 */
package com.allavo.html;

import com.allavo.gedcom2.Tag;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A collection of strings translated into a set of languages, keyed by
 * tag.  A lookup tries the full locale, then its language alone, and
 * otherwise returns the value of the tag itself.
 */
public class KeyedStringBundle
{

    /**
     * Maps each Locale to its own map from Tag to translated string. An inner map is created on
     * the first store for that locale.
     */
    private Map translations = new HashMap();

	public final String lookup(Tag key, Locale locale)
    {
        String line;

        Map map = (Map)translations.get(locale);
        if (map != null) {
            line = (String)map.get(key);
            if (line != null)
                return line;
        }

        // Fall back to the language without the country.
        Locale localeSansCountry = new Locale(locale.getLanguage());
        map = (Map)translations.get(localeSansCountry);
        if (map != null) {
            line = (String)map.get(key);
            if (line != null)
                return line;
        }

		// When no translation is found, the tag's own value is shown.
		return key.getValue();
    }

	public final void store(Tag key, Locale locale, String line)
    {
        Map map = (Map)translations.get(locale);
        if (map == null) {
            map = new HashMap();
            translations.put(locale, map);
        }
        
        // Storing the same tag and locale again replaces the earlier line.
        map.put(key, line);
    }
}
