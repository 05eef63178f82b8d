package com.allavo.android;

import com.allavo.util.LicenseContext;

/**
 *  An AppContext extends LicenseContext by adding references to a full
 *  android.content.Context.
 */
public interface AppContext extends LicenseContext {

    /**  Get the Android ApplicationContext to which this AppContext is attached. */
    public android.content.Context getApplicationContext();
}
