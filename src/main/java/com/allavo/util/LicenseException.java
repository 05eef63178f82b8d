/*
 * Checked exception that License raises when it cannot be set up, such as when its signature
 * algorithm is unavailable; LicenseClient turns it into an IOException.
 */
package com.allavo.util;

/**
 * Reports errors when setting up a license for loading or verification.
 */
public final class LicenseException extends Exception
{
    /**
     * Creates a new license exception with no message.
     */
    public LicenseException()
    {
    }

    /**
     * Creates a new license exception based on a Java exception.
     * 
     * @param cause
     *            the cause of the exception
     */
    public LicenseException(Throwable cause)
    {
        super(cause);
    }
}
