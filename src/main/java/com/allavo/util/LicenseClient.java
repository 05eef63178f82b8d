/*
 * Shared HTTP steps for license requests: postRequest sends an optional license as the POST body,
 * checks the status code and a status line, and returns the stream positioned after that line;
 * readLicense then parses that stream into a License and accepts it only if its signature
 * verifies. Subclasses call the two in that order and then close the stream.
 */
package com.allavo.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base class for license server clients. This class provides static methods
 * for posting requests to the license server and reading the licenses it
 * returns.
 */
public class LicenseClient
{
    /**
     * Parses a license from an input stream, verifying it before returning it.
     * Throws if the license is invalid.
     * 
     * @param stream
     *            the stream to read from
     * @return the new license object
     * @throws IOException
     *             a wrapper for any caught exceptions
     */
    protected static License readLicense(InputStream stream) throws IOException
    {
        BufferedReader reader;
        // The response is decoded as UTF-8, the same encoding postRequest uses for the license it
        // sends.
        reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        try {
            License license = new License();
            license.load(reader);
            // isValid checks the signature against the embedded public key, so a license that
            // parses but fails verification is rejected here.
            if (!license.isValid()) {
                throw new IOException("Invalid license received from server");
            }
            return license;
        } catch (LicenseException e) {
            throw new IOException("License exception: " + e.getMessage());
        } catch (OptionFormatException e) {
            throw new IOException("License format error: " + e.getMessage());
        } catch (IOException e) {
            // Any IOException, including the invalid-signature one thrown just above, is rewrapped
            // with this prefix.
            throw new IOException("Error receiving license: " + e.getMessage());
        }
    }

    /**
     * Submits a POST request to the server at the given URL. The license is
     * only posted if it is non-<b>null</b>. Throws if there is a response code
     * other than 200, or if the first line of the response does not start with
     * "OK: ".
     * 
     * @param url
     *            the URL to contact
     * @param license
     *            a license to send with the request
     * @return an input stream from which the response data may be read by the
     *         caller
     * @throws IOException
     *             a wrapper for any caught exceptions
     */
    protected static InputStream postRequest(URL url, License license) throws IOException
    {
        // This is a static, process-wide setting, so it also stops redirects for every later
        // HttpURLConnection; a redirect reply then reaches the status check as a non-200 code.
        HttpURLConnection.setFollowRedirects(false);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        // 10 seconds to connect and 30 seconds per read; exceeding either makes the calls below
        // throw SocketTimeoutException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);

        // Submit the license, if any.
        //
        if (license != null) {
            connection.setDoOutput(true);
            PrintWriter writer;
            writer = new PrintWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
            // Closing the writer completes the request body before the response code is requested.
            license.write(writer);
            writer.close();
        }

        // Check the response code.
        //
        int code = connection.getResponseCode();
        // For status 400 and above getInputStream itself throws an IOException, so the check below
        // handles the remaining non-200 codes.
        InputStream stream = connection.getInputStream();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP response code: " + code);
        }

        // Check the response message.
        //
        StringBuffer buffer = new StringBuffer();
        int ch;
        // Reads byte by byte up to the first newline so the stream is left at the start of the
        // license data; each byte is taken as one char.
        while (((ch = stream.read()) != -1) && (ch != '\n')) {
            buffer.append((char) ch);
        }
        String response = buffer.toString();
        if (response.startsWith("OK: ")) {
            return stream;
        } else {
            // For a line such as 'ERROR: bad host' the message becomes ' bad host', keeping the
            // space after the colon.
            int pos = response.indexOf(": ");
            if (pos != -1) {
                response = response.substring(pos + 1);
            }
            throw new IOException(response);
        }

    }

}
