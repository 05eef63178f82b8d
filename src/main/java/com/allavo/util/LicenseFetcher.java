/*
 * Builds request URLs for three license server operations, upgrade, demo and standard, by
 * appending URL-encoded query parameters to one server address, then uses the inherited
 * postRequest and readLicense to send the request and return a signature-checked License. Only
 * upgrade sends a license body; the others post nothing. requestDemo also records the new
 * license's serial number as a user preference through the context's Platform.
 */
package com.allavo.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client for obtaining product license files from the license server.
 */
public final class LicenseFetcher extends LicenseClient
{
    /**
     * Each request appends a query string starting with '?', so this address is expected to carry
     * none of its own.
     */
    private String serverUrl;

    /**
     * Creates a license fetcher that uses the default license server URL.
     */
    public LicenseFetcher()
    {
        // The no-argument constructor is the only public one, so every instance uses this built-in
        // server address.
        this("http://www.vendor.example/cgi-bin/license-server.cgi");
    }

    /**
     * Creates a new license fetcher that uses the given server URL.
     * 
     * @param serverUrl
     *            the license server URL
     */
    private LicenseFetcher(String serverUrl)
    {
        this.serverUrl = serverUrl;
    }

    /**
     * Fetches an upgraded license from the license server.
     * 
     * @param license
     *            the old license to upgrade
     * @param productId
     *            the product ID of the licensed product
     * @param jobId
     *            the host ID of this computer
     * @return the upgraded license
     * @throws IOException
     *             if the connection could not be created or if there was any
     *             kind of protocol error, such as a malformed or invalid
     *             license
     */
    public final License upgrade(License license, String productId, String jobId) throws IOException
    {
        // Encoding keeps spaces or '&' in the IDs from breaking the query string; e.g. 'a b&c'
        // becomes 'a+b%26c'.
        String prodId = URLEncoder.encode(productId, "UTF-8");
        jobId = URLEncoder.encode(jobId, "UTF-8");
        try {
            String urlString;
            urlString = serverUrl + "?request=upgrade&prodid=" + prodId + "&hostid=" + jobId;
            URL url = new URL(urlString);
            // The existing license goes in the POST body; passing null sends no body.
            InputStream stream = postRequest(url, license);
            License newLicense = readLicense(stream);
            stream.close();
            return newLicense;
        } catch (MalformedURLException e) {
            // Only a malformed URL is converted here; IOExceptions from posting or reading pass
            // through unchanged.
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Requests a demonstration license from the license server. The serial
     * number of the retrieved license is stored as the DEMO_LICENSE
     * preference.
     * 
     * @param productId
     *            the product ID of the product that is to be licensed
     * @param jobId
     *            the host ID of this computer
     * @param context
     *            the context used to store the preference
     * @return the retrieved license
     * @throws IOException
     *             any exception that was caught, or receipt of an invalid
     *             response from the server
     */
    public final License requestDemo(String productId, String jobId, LicenseContext context)
            throws IOException
    {
        productId = URLEncoder.encode(productId, "UTF-8");
        jobId = URLEncoder.encode(jobId, "UTF-8");
        context.getPlatform().getPreference(context, "DEMO_LICENSE");
        try {
            String urlString;
            urlString = serverUrl + "?request=demo&prodid=" + productId + "&hostid=" + jobId;
            URL url = new URL(urlString);
            // Demo requests send no license body.
            InputStream stream = postRequest(url, null);
            License license = readLicense(stream);
            stream.close();
            // If getValue returns null for LICENSE_SERIAL, null is passed on and setPreference
            // removes the DEMO_LICENSE key instead of storing it.
            String serialNo = (String) license.getValue("LICENSE_SERIAL");
            // The boolean result is ignored, so failing to store the preference does not fail the
            // request.
            context.getPlatform().setPreference(context, "DEMO_LICENSE", serialNo);
            return license;
        } catch (MalformedURLException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Requests a standard license from the license server.
     * 
     * @param paypalTxn
     *            the transaction ID issued for the purchase
     * @param productId
     *            the product ID of the product that is to be licensed
     * @param jobId
     *            the host ID of this computer
     * @return a standard license
     * @throws IOException
     *             if there was an I/O error, or if any other error was
     *             encountered, such as an invalid transaction ID or host ID
     */
    public final License requestStandard(String paypalTxn, String productId, String jobId)
            throws IOException
    {
        paypalTxn = URLEncoder.encode(paypalTxn, "UTF-8");
        productId = URLEncoder.encode(productId, "UTF-8");
        jobId = URLEncoder.encode(jobId, "UTF-8");
        try {
            String urlString;
            // The transaction ID goes as xid next to the product and host IDs; all three were
            // URL-encoded above.
            urlString = serverUrl + "?request=standard&xid=" + paypalTxn + "&prodid=" + productId
                    + "&hostid=" + jobId;
            URL url = new URL(urlString);
            InputStream stream = postRequest(url, null);
            License license = readLicense(stream);
            stream.close();
            return license;
        } catch (MalformedURLException e) {
            throw new IOException(e.getMessage());
        }
    }

}
