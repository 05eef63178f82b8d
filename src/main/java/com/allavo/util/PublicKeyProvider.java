/*
 * Decodes a public key embedded as text in the framed hex format KeyCodec reads: optional '#'
 * lines, a begin marker, a byte count, hex lines and an end marker. Each call builds a fresh
 * reader over the text and hands it to KeyCodec.readPublicKey, returning null instead of throwing
 * when decoding fails, which later makes License.isValid throw IllegalStateException.
 */
package com.allavo.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.PublicKey;

/**
 * Provides the embedded DSA public key, in text format, for verifying license
 * signatures.
 */
public final class PublicKeyProvider
{
    /**
     * Returns the public key used for license verification.
     * 
     * @return the public key, or <b>null</b> if it could not be decoded
     */
    public static PublicKey loadPublicKey()
    {
        // readPublicKey skips the leading '#' line; the number after the begin marker is the byte
        // count readHexBytes allocates, and the hex lines must supply that many bytes.
        String publicKeyString = "#date written: Sat Jul 28 09:54:33 EDT 2007\n"
                + "begin public key\n" + "443\n"
                + "308201B73082012C06072A8648CE3804013082011F02818100FD7F53811D7512\n"
                + "2952DF4A9C2EECE4E7F611B7523CEF4400C31E3F80B6512669455D402251FB59\n"
                + "3D8D58FABFC5F5BA30F6CB9B556CD7813B801D346FF26660B76B9950A5A49F9F\n"
                + "E8047B1022C24FBBA9D7FEB7C61BF83B57E7C6A8A6150F04FB83F6D3C51EC302\n"
                + "3554135A169132F675F3AE2B61D72AEFF22203199DD14801C70215009760508F\n"
                + "15230BCCB292B982A2EB840BF0581CF502818100F7E1A085D69B3DDECBBCAB5C\n"
                + "36B857B97994AFBBFA3AEA82F9574C0B3D0782675159578EBAD4594FE6710710\n"
                + "8180B449167123E84C281613B7CF09328CC8A6E13C167A8B547C8D28E0A3AE1E\n"
                + "2BB3A675916EA37F0BFA213562F1FB627A01243BCCA4F1BEA8519089A883DFE1\n"
                + "5AE59F06928B665E807B552564014C3BFECF492A03818400028180F046D40BD7\n"
                + "1EB6406CDFB8A53477F09222A17C3BED91F342F2DEEA8B39CDB3752B43E28761\n"
                + "A60985C878A606CA5FF96EADC7ED3445D0552DB812FA29E6534E872436665C0B\n"
                + "4BF2A28E6CC3E4A7C3A7454FA0C155AB88EC5E9F083184397A43BC2CEB44CB79\n"
                + "F56B1AD9EE4A3B9A705148DA8BB80E8E756409A38951E6C1317EA1\n" + "end public key\n";
        // getBytes and InputStreamReader both use the platform default charset, and the text holds
        // only plain ASCII characters, so the reader sees the same characters.
        ByteArrayInputStream bais = new ByteArrayInputStream(publicKeyString.getBytes());
        BufferedReader reader = new BufferedReader(new InputStreamReader(bais));
        try {
            // A key the DSA factory rejects and an I/O error both end as null below; readPublicKey
            // itself returns null for a bad frame.
            return KeyCodec.readPublicKey(reader);
        } catch (LicenseKeyException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }
}
