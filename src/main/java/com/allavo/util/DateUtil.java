/*
 * Converts dates to and from one fixed text form, US-locale long date and long time, so a string
 * made by formatDate reads back through parseDate; both methods share the one static DateFormat
 * field.
 */
package com.allavo.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatter used for license and preference dates.
 */
public final class DateUtil
{
    /**
     * LONG style for both date and time with Locale.US fixes the month names and layout whatever
     * the device's default locale is.
     */
    private static DateFormat FORMAT = DateFormat.getDateTimeInstance(DateFormat.LONG,
            DateFormat.LONG, Locale.US);

    /**
     * Translates a date into a string for publishing in some public format.
     * 
     * @param date
     *            the date to format
     * @return the formatted date
     */
    public static String formatDate(Date date)
    {
        return FORMAT.format(date);
    }

    /**
     * Translates a publishable string into a date.
     * 
     * @param dateString
     *            the string for parsing
     * @return the translated date
     * @throws ParseException
     *             if the input string could not be properly parsed
     */
    public static Date parseDate(String dateString) throws ParseException
    {
        return FORMAT.parse(dateString);
    }

}
