/*
 * Supplies the Platform through which license code reads preferences and locates release files.
 */
package com.allavo.util;

/**
 * Context for license handling, which supplies the platform settings used to
 * store preferences and locate installation files.
 */
public interface LicenseContext
{
    public Platform getPlatform();
}
