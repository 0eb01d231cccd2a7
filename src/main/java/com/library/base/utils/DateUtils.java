/*
 * Formats times with SimpleDateFormat in the default time zone.
 */
package com.library.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times as text. */
public class DateUtils {

    /** {@code millis} in the local time zone, e.g. pattern "yyyy-MM-dd HH:mm:ss". */
    public static String format(long millis, String pattern) {
        // A new formatter per call, since SimpleDateFormat keeps state and is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
