/*
 * Inputs are Unix seconds, multiplied by 1000 for Date's milliseconds. Output uses the device's
 * locale and default time zone.
 */
package com.valsatia.fruittracker.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats timestamps in seconds for display.
 */
public class FTDateUtils {

    public static String timestampToTime(long timestamp) {
        // SimpleDateFormat is not thread-safe, so each call makes its own.
        return new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.getDefault()).format(new Date(timestamp * 1000));
    }

    /**
     * Text that is not a number of seconds gives "".
     */
    public static String timestampToTime(String timestamp) {
        try {
            return timestampToTime(Long.parseLong(timestamp));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static String timestampToTimeOfDay(long timestamp, boolean twelveHour) {
        // For example, twelveHour gives 2:05 PM, otherwise 14:05.
        return new SimpleDateFormat(twelveHour ? "h:mm a" : "HH:mm", Locale.getDefault()).format(new Date(timestamp * 1000));
    }
}
