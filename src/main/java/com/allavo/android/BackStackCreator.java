/*
 * Rebuilds a BackStack from a Parcel in the order BackStack.writeToParcel wrote it: entry count,
 * then each serialized entry, then the index.
 */
package com.allavo.android;

/**
 *  A Creator for BackStack.
 */
final class BackStackCreator implements android.os.Parcelable.Creator {
    @Override
    public final Object createFromParcel(android.os.Parcel p) {
        BackStack bs = new BackStack();
        int len = p.readInt();
        bs.entries = new java.util.ArrayList();
        for (int i = 0; i < len; i++) {
            bs.entries.add(p.readSerializable());
        }
        // The index is written after the entries, so it is read last.
        bs.index = p.readInt();
        return bs;
    }
    @Override
    public final Object[] newArray (int size) {
        return new BackStack[size];
    }
}
