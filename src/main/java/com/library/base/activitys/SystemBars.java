/*
 * Reads bar heights in pixels from the system resources.
 */
package com.library.base.activitys;

import android.content.res.Resources;

/**
 * Heights of the system status bar and of the title bar.
 */
public class SystemBars {

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no such dimension.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getToolbarHeight() {
        // 56 dp in pixels, rounded: density 1.33 gives 74.48, plus 0.5 truncates to 74.
        return (int) (56 * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
