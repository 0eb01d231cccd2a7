package com.umeng.umzid.pro;

/** A count as the live room shows it. */
public class dm0 {
    public static String a(int count) {
        return String.valueOf(count);
    }
}
