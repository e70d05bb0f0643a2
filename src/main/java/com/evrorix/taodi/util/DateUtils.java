/*
 * Compares the clock with a calendar day in the device's time zone.
 */
package com.evrorix.taodi.util;

import java.util.Calendar;

public class DateUtils {

    /**
     * Whether now is past the start of the given day; month counts from 1.
     */
    public static boolean dateAfter(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        // clear() zeroes the time fields, so the cutoff is midnight local time.
        date.clear();
        date.set(year, month - 1, day);
        return System.currentTimeMillis() > date.getTimeInMillis();
    }
}
