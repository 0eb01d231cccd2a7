/*
 * Answers whether a string is an http or https address, using the platform's URLUtil network
 * check.
 */
package com.library.base.utils;

import android.webkit.URLUtil;

public class UrlUtils {

    /** An http or https address. */
    public static boolean isUrl(String text) {
        return URLUtil.isNetworkUrl(text);
    }
}
