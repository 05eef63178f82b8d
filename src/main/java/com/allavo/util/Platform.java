/*
 * Looks up installation settings from two sources keyed by the context object's class: user
 * preferences in the Preferences node for that class's package, and resources found beside that
 * class through its class loader. getReleasePath chains them, joining the INSTALL_HOME preference
 * with the PRODUCT_RELEASE value read from the RELEASE_INFO resource. Most failures come back as
 * null or false rather than as exceptions.
 */
package com.allavo.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.util.Date;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Provides settings for a collection of Java classes, based on user
 * preferences and class path resources.
 */
public class Platform
{
    /**
     * Returns the file path prefix to the installation directory, or
     * <b>null</b> if the prefix was unknown.
     * 
     * @param context
     *            the license context object
     * @return the installation path
     */
    public String getInstallHome(LicenseContext context)
    {
        // The path is whatever is stored under INSTALL_HOME, or null if nothing is.
        return getPreference(context, "INSTALL_HOME");
    }

    /**
     * Returns a user preference for the given key. This is implemented as a
     * call to Preferences. <b>null</b> if there is no such preference.
     * 
     * @param context
     *            the license context object
     * @param key
     *            the preference key
     * @return the local preference value associated with the key
     */
    public String getPreference(LicenseContext context, String key)
    {
        String value = null;
        try {
            Preferences prefs;
            // The node is chosen by the runtime class of the context, so contexts in different
            // packages see separate preference sets.
            prefs = Preferences.userNodeForPackage(context.getClass());
            // A missing key gives the null default; any exception from the preferences system is
            // also reported as null.
            value = prefs.get(key, null);
        } catch (Exception e) {
            // proceed
        }
        return value;
    }

    /**
     * Stores a local user preference, or removes it if the value is
     * <b>null</b>. Returns <b>true</b> if the preference was successfully
     * stored.
     * 
     * @param context
     *            the license context object
     * @param key
     *            the preference key
     * @param value
     *            the preference value
     * @return a result if the preference was stored properly
     */
    public boolean setPreference(LicenseContext context, String key, String value)
    {
        boolean flag = false;
        try {
            Preferences prefs = Preferences.userNodeForPackage(context.getClass());
            if (value != null) {
                prefs.put(key, value);
            } else {
                // Storing null therefore clears a previously stored preference.
                prefs.remove(key);
            }
            // Flushing pushes the change to the backing store; a BackingStoreException here leaves
            // flag false even though the node's value has already been changed.
            prefs.flush();
            flag = true;
        } catch (BackingStoreException e) {
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Returns the file path prefix to the release directory, or <b>null</b> if
     * the prefix was unknown.
     * 
     * @param context
     *            the license context object
     * @return the release path
     */
    public String getReleasePath(LicenseContext context)
    {
        String installPath = getInstallHome(context);
        // Both parts must be known: a missing install home or a missing PRODUCT_RELEASE value
        // gives null rather than a partial path.
        if (installPath == null) {
            return null;
        }
        OptionStore releaseInfo;
        releaseInfo = readReleaseInfo(context);
        String releasePath;
        if (releaseInfo == null) {
            releasePath = null;
        } else {
            releasePath = (String) releaseInfo.getValue("PRODUCT_RELEASE");
        }
        if (releasePath == null) {
            return null;
        }
        // PRODUCT_RELEASE is resolved under the install home; e.g. '/opt/app' and 'rel/1' give
        // '/opt/app/rel/1'.
        return new File(installPath, releasePath).getPath();
    }

    /**
     * Returns the contents of the RELEASE_INFO file.
     * 
     * @param context
     *            the license context object
     * @return an option store with everything in it, or <b>null</b> if the file
     *         does not exist or is illegal
     */
    public OptionStore readReleaseInfo(LicenseContext context)
    {
        try {
            Class<?> baseClass = context.getClass();
            OptionStore options = new OptionStore();
            // The package name becomes a resource path, e.g. com.allavo.util turns into
            // com/allavo/util, so RELEASE_INFO is looked up beside the context class.
            String pkg = baseClass.getPackage().getName().replace('.', '/');
            ClassLoader classLoader = baseClass.getClassLoader();
            // A missing resource yields null, the same as one that cannot be read or parsed.
            URL url = classLoader.getResource(pkg + "/RELEASE_INFO");
            if (url != null) {
                InputStream stream;
                stream = url.openStream();
                // A read or format error here leads to the null return below rather than a partly
                // filled store.
                options.load(stream);
                stream.close();
                return options;
            }
        } catch (IOException e) {
        } catch (OptionFormatException e) {
        }
        return null;
    }

    /**
     * Returns the contents of the SLA file, or <b>null</b> if the file was not
     * found on the class path or could not be read.
     * 
     * @param context
     *            the license context object
     * @return the file's contents
     */
    public String getSlaText(LicenseContext context)
    {
        String slaText = null;
        Class<?> baseClass = context.getClass();
        String pkg = baseClass.getPackage().getName().replace('.', '/');
        ClassLoader classLoader = baseClass.getClassLoader();
        InputStream stream;
        // Same package-relative lookup as readReleaseInfo, here for SLA.html.
        stream = classLoader.getResourceAsStream(pkg + "/SLA.html");
        if (stream != null) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int ch;
            try {
                // Copies one byte at a time into memory; a read error discards what was read and
                // returns null.
                while ((ch = stream.read()) != -1) {
                    buffer.write(ch);
                }
                stream.close();
                buffer.close();
            } catch (IOException e) {
                return slaText;
            }
            // The bytes are decoded with the platform default charset.
            slaText = buffer.toString();
        }
        return slaText;
    }

    /**
     * Returns the date on which the software user agreed to the SLA. The date
     * is stored in a user preference value.
     * 
     * @param context
     *            the license context object
     * @return the date, or <b>null</b> if the user hasn't agreed to the SLA
     */
    public final Date getSlaAgreedDate(LicenseContext context)
    {
        Date slaDate = null;
        String dateString;
        dateString = getPreference(context, "SLA_AGREED");
        if (dateString != null) {
            try {
                // Parsed with DateUtil's format; a stored string in any other form counts the same
                // as no agreement and gives null.
                slaDate = DateUtil.parseDate(dateString);
            } catch (ParseException e) {
            }
        }
        return slaDate;
    }

}
