package com.allavo.util;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds and verifies signed product license files.
 */
public final class License extends OptionStore
{
    private PublicKey publicKey;
    private transient boolean verified;
    private byte[] signature;
    private Signature verifier;

    /**
     * Creates a new, empty license object with the public key loaded.
     * 
     * @throws LicenseException
     *             if the signature algorithm is not available
     */
    public License() throws LicenseException
    {
        publicKey = PublicKeyProvider.loadPublicKey();
        verified = false;
        try {
            verifier = Signature.getInstance("SHA1withDSA");
        } catch (NoSuchAlgorithmException e) {
            throw new LicenseException(e);
        }
    }

    /**
     * Computes an integrity hash of an application's APK.
     * 
     * @param clas
     *            a class loaded from the APK
     * @return the hash, or <b>null</b> if it could not be computed
     */
    public static String computeManifestHash(Class clas)
    {
        String hashResult = null;
        InputStream stream = openManifest(clas);
        if (stream != null) {
            String hash = digestStream(stream);
            try {
                stream.close();
                hashResult = hash;
            } catch (IOException e) {
            }
        }
        return hashResult;
    }

    /**
     * Returns an input stream for the archive file that contains the
     * AndroidManifest.xml resource visible to a class's loader.
     * 
     * @param clas
     *            the class whose loader is used
     * @return the archive file as an input stream, or <b>null</b> if it could
     *         not be opened
     */
    private static InputStream openManifest(Class clas)
    {
        URL manifestUrl;
        InputStream stream = null;
        manifestUrl = clas.getClassLoader().getResource("AndroidManifest.xml");
        if (manifestUrl != null) {
            try {
                URLConnection connection = manifestUrl.openConnection();
                if (connection instanceof JarURLConnection) {
                    URL jarFileUrl = ((JarURLConnection) connection).getJarFileURL();
                    stream = jarFileUrl.openStream();
                }
            } catch (IOException e) {
            }
        }
        return stream;
    }

    private static String digestStream(InputStream stream)
    {
        MessageDigest digest;
        String hashResult;
        try {
            digest = MessageDigest.getInstance("SHA1");
            DigestInputStream dis = new DigestInputStream(stream, digest);
            byte[] buffer = new byte[4096];
            int bytesRead;
            do {
                bytesRead = dis.read(buffer);
            } while (bytesRead != -1);
            hashResult = Base64.encodeToString(digest.digest(), Base64.NO_WRAP).replace('/', '-');
        } catch (NoSuchAlgorithmException e) {
            hashResult = null;
        } catch (IOException e) {
            hashResult = null;
        }
        return hashResult;
    }

    /**
     * Returns the expiration date for the product with the given product ID.
     * If the license has an expiration date, this is the earlier of that date
     * and the expiration date stored as part of the list of licensed products.
     * 
     * @param productId
     *            the desired product ID
     * @return the product's expiration date, or <b>null</b> if there is none
     */
    public final Date getProductExpiry(String productId)
    {
        Date expiryDate = getExpiryDate();
        String productMapStr = (String) getValue("LICENSED_PRODUCTS");
        LicensedProductMap map = LicensedProductMap.parse(productMapStr);
        List<String> values = map.getValues(productId);
        if (values != null && values.size() >= 2) {
            try {
                long millis = Long.parseLong((String) values.get(1));
                Date date = new Date(millis);
                if (expiryDate != null && expiryDate.after(date)) {
                    expiryDate = date;
                }
            } catch (NumberFormatException e) {
                // ignore error
            }
        }
        return expiryDate;
    }

    /**
     * Saves the license to a file in the application's release directory. An
     * existing file is first renamed to a backup with the "OLD_" prefix.
     * 
     * @param context
     *            the context used to locate the release directory
     * @param filename
     *            name of the file to write to in the release directory
     * @throws IOException
     *             if the file could not be written or renamed, or if the
     *             release directory could not be located
     */
    public final void save(LicenseContext context, String filename) throws IOException
    {
        try {
            Platform settings = context.getPlatform();
            File releaseDir = new File(settings.getReleasePath(context));
            File licenseFile = new File(releaseDir, filename);
            File tempFile = File.createTempFile(filename, null, releaseDir);
            PrintWriter writer = new PrintWriter(tempFile);
            write(writer);
            writer.close();

            if (licenseFile.exists()) {
                File backupFile = new File(releaseDir, "OLD_" + filename);
                if (backupFile.exists()) {
                    backupFile.delete();
                }
                if (!licenseFile.renameTo(backupFile)) {
                    throw new IOException("Could not back up existing license");
                }
                if (!tempFile.renameTo(licenseFile)) {
                    backupFile.renameTo(licenseFile);
                    throw new IOException("Could not rename backup license file");
                }
            } else {
                if (!tempFile.renameTo(licenseFile)) {
                    throw new IOException("Could not rename new license file");
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("Unable to locate installation directory");
        }
    }

    /**
     * Loads a signed license from a buffer. The signature is read but not
     * verified here.
     * 
     * @param reader
     *            the buffer to read from
     * @throws OptionFormatException
     *             if the license file has an incorrect format
     * @throws IOException
     *             if the file has an incorrect format
     */
    public final void load(BufferedReader reader) throws OptionFormatException, IOException
    {
        verified = false;
        signature = null;

        // Skip comment lines.
        //
        String line;
        while (true) {
            if ((line = reader.readLine()) == null) {
                throw new IOException();
            }
            if (line.length() == 0 || line.charAt(0) != '#') {
                break;
            }
        }

        if (!line.equals("begin signature")) {
            throw new IOException("License format error");
        }
        byte[] signature = KeyCodec.readHexBytes(reader);
        line = reader.readLine();
        if ((line == null) || (!line.equals("end signature"))) {
            throw new IOException("License format error");
        }
        this.signature = signature;
        read(reader);
    }

    /**
     * Writes the signed license data to a buffer.
     * 
     * @param writer
     *            the buffer to write to
     * @throws IOException
     *             a wrapper for any thrown exceptions
     */
    public final void write(PrintWriter writer) throws IOException
    {
        writer.println("#vendor.example license file -- DO NOT EDIT");
        writer.println("#date written: " + new Date());
        if (signature != null) {
            writer.println("begin signature");
            KeyCodec.writeHex(signature, writer);
            writer.println("end signature");
        }
        store(writer);
        writer.flush();
        if (writer.checkError()) {
            throw new IOException();
        }
    }

    /**
     * Declares an option. This is not available once the license has been
     * verified.
     * 
     * @param name
     *            the option name
     * @param type
     *            the option's type
     * @param comment
     *            a descriptive comment about the option
     */
    @Override
    public final void declare(String name, int type, String comment)
    {
        if (verified) {
            throw new IllegalStateException();
        }
        super.declare(name, type, comment);
    }

    /**
     * Sets an option to the given value. This is not available once the license
     * has been verified.
     * 
     * @param name
     *            the option name
     * @param value
     *            its value
     */
    @Override
    public final void set(String name, Object value)
    {
        if (verified) {
            throw new IllegalStateException();
        }
        super.set(name, value);
    }

    /**
     * Sets an option from a string representation. This is not available once
     * the license has been verified.
     * 
     * @param name
     *            the name of the option to set
     * @param value
     *            the string from which the value field should be read
     */
    @Override
    public final void setFromText(String name, String value)
    {
        if (verified) {
            throw new IllegalStateException();
        }
        super.setFromText(name, value);
    }

    /**
     * Declares an option for future use. This is not available once the license
     * has been verified.
     * 
     * @param name
     *            the option name
     * @param comment
     *            a descriptive comment about the option
     * @param value
     *            its (default) value
     */
    @Override
    public final void declareWithDefault(String name, String comment, Object value)
    {
        if (verified) {
            throw new IllegalStateException();
        }
        super.declareWithDefault(name, comment, value);
    }

    /**
     * Verifies the license signature against the public key. Once verified,
     * the license cannot be changed.
     * 
     * @return <b>true</b> if the signature is valid
     */
    public final boolean isValid()
    {
        if (verified) {
            return verified;
        }
        if (publicKey == null) {
            throw new IllegalStateException("No public key");
        }
        if (signature == null) {
            throw new IllegalStateException("No signature");
        }
        verified = false;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Writer writer = new BufferedWriter(new OutputStreamWriter(baos, "UTF-8"));
            store(writer);
            verifier.initVerify(publicKey);
            verifier.update(baos.toByteArray());
            verified = verifier.verify(signature);
        } catch (Exception e) {
            verified = false;
        }
        return verified;
    }

    /**
     * Returns the expiry date of the license.
     * 
     * @return the license's expiration date, or <b>null</b> if the license is
     *         active indefinitely
     */
    public final Date getExpiryDate()
    {
        String dateStr = (String) getValue("LICENSE_EXPIRES");
        if (dateStr != null) {
            try {
                return DateUtil.parseDate(dateStr);
            } catch (ParseException e) {
                GregorianCalendar expiryDate = new GregorianCalendar();
                expiryDate.setTime(new Date());
                expiryDate.add(Calendar.DATE, -1);
                return expiryDate.getTime();
            }
        }
        Integer period = (Integer) getValue("LICENSE_PERIOD");
        if (period != null) {
            dateStr = (String) getValue("LICENSE_DATE");
            try {
                Date issueDate = DateUtil.parseDate(dateStr);
                GregorianCalendar expiryDate = new GregorianCalendar();
                expiryDate.setTime(issueDate);
                expiryDate.add(Calendar.DATE, period.intValue());
                return expiryDate.getTime();
            } catch (ParseException e) {
            }
        }
        return null;
    }

    /**
     * Reads option data into this license. This is not available after the
     * license has been verified.
     * 
     * @param reader
     *            the buffer to read data from
     * @throws OptionFormatException
     *             if there was a file format error
     * @throws IOException
     *             a wrapper for any thrown exceptions
     */
    @Override
    public final void read(BufferedReader reader) throws OptionFormatException, IOException
    {
        if (verified) {
            throw new IllegalStateException();
        }
        super.read(reader);
    }

    /**
     * Returns <b>true</b> if this module is licensed for the specified computer
     * name.
     * 
     * @param hostName
     *            the host name to check
     * @return <b>true</b> if the module is licensed for the computer
     */
    public final boolean isHostLicensed(String hostName)
    {
        boolean found = false;
        String hosts = (String) getValue("LICENSED_HOSTS");

        String[] array = (hosts == null) ? (String[]) null : hosts.split(" ");
        if (array != null) {
            int i = 0;
            while (i < array.length) {
                if (array[i].equalsIgnoreCase(hostName)) {
                    return true;
                }
                i += 1;
            }
        }
        return found;
    }

    /**
     * Verifies if the license has expired. The expiry date of the license is
     * used as a reference.
     * 
     * @return <b>true</b> if the license has expired
     */
    public final boolean isExpired()
    {
        Date expiryDate = getExpiryDate();
        return expiryDate != null && new Date().after(expiryDate);
    }

    /**
     * Returns <b>true</b> if the license is valid and covers the given product
     * ID. A development license without a product list covers all products.
     * 
     * @param productId
     *            the ID to check
     * @return <b>true</b> if the product is licensed
     */
    public final boolean isProductLicensed(String productId)
    {
        if (isValid()) {

            boolean foundProduct = false;

            // Look for the product on the license.
            //
            String value = (String) getValue("LICENSED_PRODUCTS");
            Set<String> products = LicensedProductMap.parse(value).getKeys();
            if ((products == null) || (products.size() == 0)) {
                foundProduct = isDevelopment();
            } else {
                Iterator<String> iterator = products.iterator();
                while (iterator.hasNext()) {
                    String product = (String) iterator.next();
                    if (product.equals(productId)) {
                        foundProduct = true;
                        break;
                    }
                }
            }

            if (foundProduct) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns <b>true</b> if this is a development license, and therefore
     * unlicensed products can be used.
     * 
     * @return <b>true</b> if this is a development license
     */
    public final boolean isDevelopment()
    {
        String licenseType = (String) getValue("LICENSE_TYPE");
        return (licenseType != null) && licenseType.equals("devel");
    }

}
