package com.allavo.android;

import com.allavo.util.OptionStore;

/**
 *  Implements a Platform for Android.
 */
public final class AndroidPlatform extends com.allavo.util.Platform {

    /**  A license object set by the application. */
    private com.allavo.util.License license;

    /**  Platform singleton */
    private static AndroidPlatform instance;

    /**  Protected constructor. */
    protected AndroidPlatform() {}

    /**
     *  Get the instance of Platform that applies for this system.
     *
     *  @return  The Platform object.
     */
    public static AndroidPlatform getInstance() {
        // Created on the first call; the same instance is returned afterwards.
        if (instance == null) {
            instance = new AndroidPlatform();
        }
        return instance;
    }

    /**  Get the release path: on Android, the app's files directory. */
    @Override
    public final String getReleasePath(com.allavo.util.LicenseContext context) {
        return getInstallHome(context);
    }

    /**  Get the app's files directory. */
    @Override
    public final String getInstallHome(com.allavo.util.LicenseContext context) {
        // context must be an AppContext, or this cast throws ClassCastException.
        android.content.Context appContext = ((AppContext) context).getApplicationContext();
        return appContext.getFilesDir().getPath();
    }

    /**  Get the release information for this application, or the license if there is none. */
    @Override
    public final com.allavo.util.OptionStore readReleaseInfo(com.allavo.util.LicenseContext context) {
        try {
            OptionStore opts = new OptionStore();
            // The asset is looked up through the class loader of the context's class.
            java.net.URL url = context.getClass().getClassLoader().getResource("assets/RELEASE_INFO");
            if (url != null) {
                java.io.InputStream in = url.openStream();
                opts.load(in);
                in.close();
                return opts;
            }
        }
        catch (java.io.IOException e) {}
        catch (com.allavo.util.OptionFormatException e) {}
        // When the asset is missing or cannot be read or parsed, the license set through
        // setLicense is returned instead, or null if none was set.
        return license;
    }

    /**  Set the platform's application license object. */
    public final void setLicense(com.allavo.util.License license) {
        this.license = license;
    }

    /**  Get the value of a preference that is persistent across invocations of the same application. */
    @Override
    public final String getPreference(com.allavo.util.LicenseContext context, String prefName) {
        String value = null;
        android.content.Context appContext = ((AppContext) context).getApplicationContext();
        try {
            // The preference file is named after the application context's class, so getPreference
            // and setPreference share one file.
            value = appContext
                .getSharedPreferences(appContext.getClass().getName(), android.content.Context.MODE_PRIVATE)
                .getString(prefName, null);
        }
        catch (Exception e) {}
        // Any failure yields null, the same as an absent preference.
        return value;
    }

    /**  Set the value of a preference that is persistent across invocations of the same application. */
    @Override
    public final boolean setPreference(com.allavo.util.LicenseContext context, String prefName, String prefValue) {
        boolean success = false;
        android.content.Context appContext = ((AppContext) context).getApplicationContext();
        try {
            android.content.SharedPreferences.Editor editor =
                appContext.getSharedPreferences
                    (appContext.getClass().getName(),android.content. Context.MODE_PRIVATE).edit();
            // A null value removes the preference rather than storing null.
            if (prefValue != null) {
                editor.putString(prefName, prefValue);
            }
            else {
                editor.remove(prefName);
            }
            // commit writes synchronously and reports whether the write succeeded.
            success = editor.commit();
        }
        catch (Exception e) {}
        return success;
    }

    /** 
     *  Get the content of the Software License Agreement for this application
     *  in HTML format.
     */
    @Override
    public final String getSlaText(com.allavo.util.LicenseContext context) {
        String html = null;
        java.io.InputStream in =
            getClass().getClassLoader().getResourceAsStream("assets/help/SLA.html");
        // html stays null when the asset is missing or the copy fails.
        if (in != null) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            if (AndroidUtils.copyStream(in, out)) {
                // Bytes are decoded with the platform default charset.
                html = out.toString();
            }
        }
        return html;
    }

    /** 
     *  Get the About HTML for this application.  This is just a
     *  string containing HTML.
     */
    public final String getAboutHtml(com.allavo.util.LicenseContext context) {

        //  Get a date format for displaying the expiration date.
        java.text.DateFormat dateFormat = java.text.DateFormat.getDateTimeInstance(
            java.text.DateFormat.LONG, java.text.DateFormat.LONG);

        //  Query the product and license version and other info.
        com.allavo.util.OptionStore relInfo = readReleaseInfo(context);
        // readReleaseInfo may return the license, so these keys are read from whichever store came
        // back.
        String productName = (String) relInfo.getValue("PRODUCT_NAME");
        relInfo.getValue("PRODUCT_VERSION");
        String productRelease = (String) relInfo.getValue("PRODUCT_RELEASE");
        String copyright = (String) relInfo.getValue("COPYRIGHT");
        // The context's platform must be an AndroidPlatform whose license has been set.
        com.allavo.util.License license = ((AndroidPlatform) context.getPlatform()).license;
        String licenseType = (String) license.getValue("LICENSE_TYPE");

        //  Assemble the HTML string.
        String html =
            "<html><head><title>About <EM>GEDCOM Viewer</EM></title></head><body>";

        // The license type is appended unless it is "standard"; for example a "trial" license on
        // release 2.1 gives "(rel. 2.1, trial)".
        html += "<H2 ALIGN=center>" + productName + " <BR><SMALL>(rel. " + productRelease + (licenseType.equals("standard") ? "" : ", " + licenseType) + ")" + "</SMALL></H2>";
        html += "<H3 ALIGN=center>by Pat Developer (<A HREF=\"http://www.vendor.example\"><CODE>http://www.vendor.example</CODE></A>)</H3><P>" + copyright + "</P>";
        String customerName = (String) license.getValue("CUSTOMER_NAME");
        String customerEmail = (String) license.getValue("CUSTOMER_EMAIL");
        String customerPostal = (String) license.getValue("CUSTOMER_POSTAL");
        if (customerName != null) {
            // Email and postal address are added only when present.
            html += "<P>This software is licensed for use by:<BR><EM>" + customerName + (customerEmail == null ? "" : " (" + customerEmail + ") ")  + (customerPostal == null ? "" : customerPostal) + "</EM>.<BR>";
        }
        else {
            html += "<P>This is licensed software.<BR>";
        }
        // The expiry sentence is left out when the license has no expiration date.
        html += (license.getExpiryDate() == null ? "" : "The license will expire on " + dateFormat.format(license.getExpiryDate()) + ".");
        html += "</P>";

        //  Add the Android trademark notice.
        html += "<hr><P><SMALL>Android is a trademark of Google Inc.</SMALL><BR>"
            + "<SMALL>The Android robot image is work created and <A HREF=\"http://code.google.com/policies.html\">shared by Google</A> "
            + "and used according to terms described in the <A HREF=\"http://creativecommons.org/licenses/by/3.0/\">Creative Commons 3.0 Attribution License</A></SMALL>"
            + "</P>";

        html += "</body></html>";

        return html;
    }
}
