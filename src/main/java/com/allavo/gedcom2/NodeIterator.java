/*
 * Adds nothing to Iterator; any Iterator implementation fits it.
 */
package com.allavo.gedcom2;

import java.util.Iterator;

 public interface NodeIterator extends Iterator {
}
