/*
 * Parses a space-separated list of comma-separated product records into an insertion-ordered map
 * from product name to a list of its remaining fields, and prints it back in the same form. parse
 * fills the map through ensureSize, which creates a product's list on first sight and pads it with
 * empty strings so each field index can be set. getValues and getKeys return the internal list and
 * the live key set rather than copies.
 */
package com.allavo.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Utility class for parsing the LICENSED_PRODUCTS option of a license. This
 * option contains a list of strings of the form
 * {@code product-name,param1,param2,param3,...}, with the entries separated by
 * spaces, and with the individual parameters separated by commas.
 */
final class LicensedProductMap
{
    /**
     * Maps each product name to an ArrayList containing its parameter values.
     */
    private HashMap entries = new LinkedHashMap();

    /**
     * Creates a new empty product map.
     */
    public LicensedProductMap()
    {
        // intentionally left empty
    }

    /**
     * Creates the list for a new product and pads it with empty strings up to numEntries; it never
     * shrinks a list, so a call with 0 only registers the name.
     */
    private void ensureSize(String productName, int numEntries)
    {
        ArrayList list = (ArrayList) entries.get(productName);
        if (list == null) {
            list = new ArrayList();
            entries.put(productName, list);
        }
        while (list.size() < numEntries) {
            list.add("");
        }
    }

    /**
     * Creates a new license product map from a license string field. This will
     * produce an empty mapping if the string value is <b>null</b> or empty.
     * 
     * @param value
     *            the value of the LICENSED_PRODUCTS option
     * @return the built object, never <b>null</b>
     */
    public static LicensedProductMap parse(String value)
    {
        LicensedProductMap map = new LicensedProductMap();
        // Null and empty both give a map with no keys, which License.isProductLicensed treats as
        // having no product list.
        if (value == null || value.equals("")) {
            return map;
        }
        // Splits on single spaces, so two spaces in a row give an empty token, which becomes a
        // product with an empty name.
        String[] tokens = value.split(" ");
        for (int i = 0; i < tokens.length; i++) {

            // Each token starts with the product name, and additional fields
            // may be optionally specified. These are separated by commas.
            //
            String[] fields = tokens[i].split(",");
            // A repeated product name reuses its existing list, so later fields overwrite earlier
            // ones by position; e.g. 'p,1,2 p,3' leaves p with fields 3 and 2.
            String productName = fields[0];
            map.ensureSize(productName, 0);
            // String.split drops trailing empty fields, so 'p,1,,' gives p the single field 1,
            // while an inner empty field, as in 'p,,2', is kept as an empty string.
            for (int j = 1; j < fields.length; j++) {
                int fieldNo = j - 1;
                String fieldValue = fields[j];
                // Padding to fieldNo + 1 makes sure the set call below has a valid index.
                map.ensureSize(productName, fieldNo + 1);
                ArrayList list = (ArrayList) map.entries.get(productName);
                list.set(fieldNo, fieldValue);
            }
        }
        return map;
    }

    /**
     * Returns the list of parameter values associated with a product, or
     * <b>null</b> if the product name is unknown.
     * 
     * @param productName
     *            the product ID
     * @return a list of field values
     */
    public final List getValues(String productName)
    {
        // Returns the stored list itself, so a caller that changes it changes this map; License
        // reads index 1 as an expiry time in milliseconds.
        return (List) entries.get(productName);
    }

    /**
     * Returns the set of keys contained by this mapping.
     * 
     * @return the keys
     */
    public final Set getKeys()
    {
        return entries.keySet();
    }

    /**
     * Produces a string representation of the data in this map.
     * 
     * @return the string
     */
    @Override
    public final String toString()
    {
        String result = "";
        int pos = 0;
        Iterator i = entries.keySet().iterator();
        while (i.hasNext()) {
            String name = (String) i.next();
            // The post-increment puts a space before every name except the first.
            if (pos++ > 0) {
                result += " ";
            }
            result += name;
            List values = (List) entries.get(name);
            for (int j = 0; j < values.size(); j++) {
                // Each field follows a comma, so a product with no fields prints as just its name.
                result += "," + ((String) values.get(j));
            }
        }
        return result;
    }
}
