/*
 * onLoad has an empty body, so calling it changes nothing.
 */
package com.umeng.umzid.pro;

/**
 * Called each time a paged list starts a load; nothing in the code tells of more to do here.
 */
public class PageLoadHook {

    public static void onLoad() {
    }
}
