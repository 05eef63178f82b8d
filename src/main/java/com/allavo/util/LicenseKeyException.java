/*
 * Checked exception that KeyCodec.readPublicKey raises when the key bytes cannot be turned into a
 * DSA public key; PublicKeyProvider maps it to a null key.
 */
package com.allavo.util;

/**
 * Reports errors when decoding the public key used to verify licenses.
 */
public final class LicenseKeyException extends Exception
{
    /**
     * Creates a new license key exception with no message.
     */
    public LicenseKeyException()
    {
    }

    /**
     * Creates a new license key exception based on a Java exception.
     * 
     * @param cause
     *            the cause of the exception
     */
    public LicenseKeyException(Throwable cause)
    {
        super(cause);
    }
}
