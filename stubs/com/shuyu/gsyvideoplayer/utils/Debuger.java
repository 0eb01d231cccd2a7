/* Stand-in for GSYVideoPlayer's log helper (com.shuyu.gsyvideoplayer.utils), not the real library. */
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

/**
 * Always logs, where the library logs only once enabled.
 */
public class Debuger {
    public static void printfError(String log) {
        Log.e("GSYVideoPlayer", log);
    }

    public static void printfLog(String log) {
        Log.d("GSYVideoPlayer", log);
    }
}
