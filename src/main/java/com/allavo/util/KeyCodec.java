/*
 * Encodes byte arrays as a decimal length line followed by lines of uppercase hex, and decodes
 * that form back, including a public key framed by begin and end marker lines. readPublicKey skips
 * leading '#' lines, checks the opening marker, hands the body to readHexBytes, checks the closing
 * marker, XORs the last 128 bytes with the cloak table and builds a DSA key from the X.509
 * encoding. writeHex and readHexBytes are inverses: 32 bytes per line out, at most 64 characters
 * per line in.
 */
package com.allavo.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Provides methods for encoding and decoding a license key.
 */
public final class KeyCodec
{
    /**
     * Indexed by a nibble value from 0 to 15; the uppercase letters match what hexValue accepts,
     * so writeHex output decodes.
     */
    private static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
            'B', 'C', 'D', 'E', 'F' };

    /**
     * Returns the numerical value of a hex digit.
     * 
     * @param ch
     *            the character to convert
     * @return its numerical value
     */
    private static int hexValue(char ch)
    {
        if (ch >= '0' && ch <= '9') {
            return ch - '0';
        }
        if (ch >= 'A' && ch <= 'F') {
            return ch - 'A' + 10;
        }
        // Any other character, including lowercase a to f, maps to 0; e.g. 'a' gives 0 where 'A'
        // gives 10.
        return 0;
    }

    /**
     * Reads a public key from a buffer.
     * 
     * @param reader
     *            the buffer from which the key is to be read
     * @throws LicenseKeyException
     *             if there was a problem reading the key
     * @throws IOException
     *             if there was an I/O error
     * @return a public key, or <b>null</b> for an illegal file format
     */
    public static PublicKey readPublicKey(BufferedReader reader) throws LicenseKeyException,
            IOException
    {
        // Skip comment lines.
        //
        String line;
        // The loop stops at the first empty line or line not starting with '#'; reaching the end
        // of input first means no key, returned as null.
        while (true) {
            if ((line = reader.readLine()) == null) {
                return null;
            }
            if (line.length() == 0 || line.charAt(0) != '#') {
                break;
            }
        }

        // After the loop line is non-null; any first non-comment line other than the exact marker,
        // an empty line included, yields null.
        if (line == null || !line.equals("begin public key")) {
            return null;
        }

        // Read in the public key as a byte array.
        //
        byte[] publicKey = readHexBytes(reader);

        // readHexBytes consumes just the lines holding the declared byte count, so the next line
        // has to be the closing marker.
        line = reader.readLine();
        if ((line == null) || (!line.equals("end public key"))) {
            return null;
        }

        // Unmask the last 128 bytes of the key.
        //
        int[] cloak = { 0 /* placeholder mask */ };
        // The key needs at least 128 bytes; with fewer the start index is negative and
        // publicKey[j] throws ArrayIndexOutOfBoundsException. j % cloak.length cycles the table
        // over those bytes.
        for (int j = publicKey.length - 128; j < publicKey.length; j++) {
            publicKey[j] ^= cloak[j % cloak.length];
        }

        // Parse the key and return the result.
        //
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
        try {
            // Missing DSA support and bytes that are not a valid X.509 key encoding are both
            // wrapped in LicenseKeyException, while framing problems earlier return null instead.
            KeyFactory keyFactory = KeyFactory.getInstance("DSA");
            return keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new LicenseKeyException(e);
        } catch (InvalidKeySpecException e) {
            throw new LicenseKeyException(e);
        }
    }

    /**
     * Writes a byte array in hex form.
     * 
     * @param value
     *            the byte array to write
     * @param writer
     *            the buffer to which the data is to be written
     * @throws IOException
     *             if there was an I/O error
     */
    public static void writeHex(byte[] value, PrintWriter writer) throws IOException
    {
        // The byte count goes first so readHexBytes can size its array before reading any hex
        // line.
        writer.println(value.length);
        int i = 0;
        while (i < value.length) {
            int col = 0;
            // At most 32 bytes, 64 hex characters, per line; e.g. 40 bytes give one line of 64
            // characters and one of 16.
            while ((col < 32) && (i + col < value.length)) {
                // Masking with 15 after the shift drops the sign extension of negative bytes, so
                // byte 0xF3 prints as 'F' then '3'.
                writer.print(HEX_DIGITS[(value[i + col] >> 4) & 15]);
                writer.print(HEX_DIGITS[value[i + col] & 15]);
                col++;
            }
            writer.println();
            i += col;
        }
        writer.flush();
        // PrintWriter does not throw on I/O errors, so its error flag is checked after flushing
        // and turned into an IOException.
        if (writer.checkError()) {
            throw new IOException();
        }
    }

    /**
     * Reads and returns a byte array from hex form.
     * 
     * @param reader
     *            the buffer from which the data is to be read
     * @return the decoded bytes
     * @throws IOException
     *             a wrapper for any thrown exceptions
     */
    public static byte[] readHexBytes(BufferedReader reader) throws IOException
    {
        String line = reader.readLine();
        if (line == null) {
            throw new IOException("License format error");
        }
        int length;
        try {
            // A non-numeric length line becomes an IOException; a negative number makes the
            // allocation below throw NegativeArraySizeException.
            length = Integer.parseInt(line);
        } catch (NumberFormatException e) {
            throw new IOException("Number format");
        }
        byte[] value = new byte[length];

        int i = 0;
        while (i < value.length) {
            line = reader.readLine();
            // Lines over 64 characters are rejected, matching writeHex's width; running out of
            // lines before all bytes arrive is also a format error.
            if ((line == null) || (line.length() > 64)) {
                throw new IOException("License format error");
            }
            int col = 0;
            // Reads character pairs while at least two remain, so a trailing odd character is
            // ignored and an empty line adds no bytes before the outer loop reads on.
            while ((col < line.length() - 1) && (col < 63)) {
                int high = hexValue(line.charAt(col++));
                int low = hexValue(line.charAt(col++));
                // Joins the two nibbles; e.g. 'F' and '3' give (15 << 4) | 3 = 243, stored as byte
                // -13.
                value[i++] = (byte) (((high << 4) & 0xf0) | (low & 0x0f));
            }
        }
        return value;
    }
}
