/*
 * UI-thread callback that reports a load request for an unknown file through the request's
 * onError.
 */
package com.allavo.android.gedcomviewer;

final class MissingFileNotifier
    implements Runnable
{
    final GedcomFileManager owner;
    private final GedcomLoadRequest callback;

    MissingFileNotifier(GedcomFileManager manager, GedcomLoadRequest request)
    {
        super();
        owner = manager;
        callback = request;
    }

    public final void run()
    {
        callback.onError(new Exception("No such GEDCOM file"));
    }
}
