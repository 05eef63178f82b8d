/*
 * Serializable record pairing a GEDCOM source file with the map file cached for it.
 */
package com.allavo.android.gedcomviewer;

import java.io.File;
import java.io.Serializable;

final class CacheEntry implements Serializable {

    File source;
    File mapFile;

    CacheEntry() {
    }
}
