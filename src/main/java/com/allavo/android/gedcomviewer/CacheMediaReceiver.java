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
     * eject the cache's entry list is saved while the card is still reachable.
     */
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if(action.equals(Intent.ACTION_MEDIA_MOUNTED))
            cache.refreshCacheDir();
        else
        if(action.equals(Intent.ACTION_MEDIA_REMOVED))
            cache.refreshCacheDir();
        else
        if(action.equals(Intent.ACTION_MEDIA_EJECT))
            cache.save();
    }
}
