/*
 * Validates typed text against fixed patterns.
 */
package com.library.base.util;

import java.util.regex.Pattern;

/**
 * Checks of what the user types.
 */
public class ValidationUtils {

    /** A mainland mobile number: 11 digits, 1 then 3-9. */
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");

    public static boolean isPhoneNumber(String text) {
        // matches needs the whole text: "13812345678" passes, "+8613812345678" fails, null is
        // false.
        return text != null && PHONE.matcher(text).matches();
    }
}
