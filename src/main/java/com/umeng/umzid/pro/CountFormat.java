/*
 * Prints a count as plain decimal digits, so 12000 gives "12000".
 */
package com.umeng.umzid.pro;

/** A count as the live room shows it. */
public class CountFormat {
    public static String format(int count) {
        return String.valueOf(count);
    }
}
