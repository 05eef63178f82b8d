package com.allavo.android;

/**
 *  A BackStack is a structure used to keep history lists.
 */
public class BackStack implements android.os.Parcelable, Iterable {

    /**  A list of the elements in the stack. */
    java.util.List entries;

    /**  The current entry index. */
    int index;

    /**
     *  Create a BackStack.
     */
    public BackStack() {
        entries = new java.util.ArrayList();
        index = 0;
    }

    /**
     *  Get the current element for this back stack.
     *
     *  @return  The current element, or null if there are none.
     */
    public final java.io.Serializable getCurrent() {
        // While entries is non-empty, index always points at an existing entry.
        return (entries.size() == 0 ? null : (java.io.Serializable) entries.get(index));
    }

    /**
     *  Push a new element onto the stack.
     *
     *  @param obj  The element to push.
     */
    public final void push(java.io.Serializable obj) {
        int len = entries.size();
        // The first push keeps index at 0. Later pushes drop every forward entry. Example: entries
        // A,B,C at index 0; push D moves index to 1, removes C and B, and leaves A,D.
        if (len > 0) index++;
        while (len > 0 && len > index) {
            entries.remove(--len);
        }
        entries.add(obj);
    }

    /**
     *  Determine if there is forward history.
     *
     *  @return  true if there is forward history, else false.
     */
    public final boolean hasForward() {
        return (entries.size() > 0 && index < entries.size() - 1);
    }

    /**
     *  Move forward in history.
     */
    public final void goForward() {
        if (hasForward()) {
            index++;
        }
    }

    /**
     *  Determine if there is backward history.
     *
     *  @return  true if there is backward history, else false.
     */
    public final boolean hasBack() {
        return (entries.size() > 0 && index > 0);
    }

    /**
     *  Move backward in history.
     */
    public final void goBack() {
        if (hasBack()) {
            index--;
        }
    }

    /**
     *  Get an iterator over all elements of the stack, from the
     *  oldest to the newest.
     *
     *  @return  An iterator.
     */
    @Override
    public java.util.Iterator iterator() {
        return entries.listIterator();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel p, int flags) {
        // Written as size, then each entry, then index; BackStackCreator reads them back in this
        // order.
        p.writeInt(entries.size());
        for (Object elem : entries) {
            p.writeSerializable((java.io.Serializable) elem);
        }
        p.writeInt(index);
    }

    /**
     * Android locates the unparceling factory through this field by name.
     */
    public static final android.os.Parcelable.Creator CREATOR = new BackStackCreator();
}
