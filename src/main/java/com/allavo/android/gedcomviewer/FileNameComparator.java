/*
 * Orders File objects by bare name using String.compareTo, so uppercase sorts before lowercase and
 * directories play no part.
 */
package com.allavo.android.gedcomviewer;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator
    implements Comparator
{

    final GedcomListLoader loader;

    FileNameComparator(GedcomListLoader loader)
    {
        super();
        this.loader = loader;
    }

    public final int compare(Object obj, Object obj1)
    {
        File file = (File)obj;
        File file1 = (File)obj1;
        // Two files with the same name in different directories compare as equal.
        return file.getName().compareTo(file1.getName());
    }
}
