/*
 * Keeps the login token in Hawk under one key; a stored token means logged in.
 */
package com.library.base;

import com.orhanobut.hawk.Hawk;

/**
 * The login token, kept in Hawk.
 */
public class AccountUtils {

    private static final String TOKEN = "token";

    public static void saveToken(String token) {
        Hawk.put(TOKEN, token);
    }

    public static String getToken() {
        // Null before Hawk is built, so isLogin then reads false.
        return Hawk.isBuilt() ? Hawk.get(TOKEN) : null;
    }

    public static boolean isLogin() {
        return getToken() != null;
    }
}
