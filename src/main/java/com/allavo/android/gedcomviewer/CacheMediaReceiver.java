package com.allavo.android.gedcomviewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CacheMediaReceiver extends BroadcastReceiver {
    final GedcomMapCache cache;

    CacheMediaReceiver(GedcomMapCache cache)
    {
        super();
        this.cache = cache;
    }

    /**
     * Mount and removal can change what getExternalCacheDir returns, so the cache reloads. On
     * eject the index is saved while the card is still reachable.
     */
    public final void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if(s.equals("android.intent.action.MEDIA_MOUNTED"))
            cache.refreshCacheDir();
        else
        if(s.equals("android.intent.action.MEDIA_REMOVED"))
            cache.refreshCacheDir();
        else
        if(s.equals("android.intent.action.MEDIA_EJECT"))
            cache.save();
    }
}
