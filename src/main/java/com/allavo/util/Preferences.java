/*
 * Hands out one OptionStore created when the class loads. All three getters return that same
 * object, so a value set through one is seen through the others.
 */
package com.allavo.util;

/**
 * The application's one shared option store.
 */
public final class Preferences
{
    private static final OptionStore OPTIONS = new OptionStore();

    /**
     * Returns the shared option store.
     */
    public static OptionStore getInstance()
    {
        return OPTIONS;
    }

    /**
     * Returns the shared option store.
     */
    public static OptionStore getOptions()
    {
        return OPTIONS;
    }

    /**
     * Returns the shared option store.
     */
    public static OptionStore getOptionStore()
    {
        return OPTIONS;
    }
}
