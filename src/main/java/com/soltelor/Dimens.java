/*
 * Gives the title-bar background a zero top offset and a height equal to the status bar plus the
 * toolbar, as SystemBars reports them.
 */
package com.soltelor;

import com.library.base.activitys.SystemBars;

/**
 * Size of the title-bar background picture: it starts at the top of the screen and covers the
 * status bar and the toolbar.
 */
public class Dimens {

    public static int toolBarBgTopMargin() {
        return 0;
    }

    public static int toolBarBgHeight() {
        return SystemBars.getStatusBarHeight() + SystemBars.getToolbarHeight();
    }
}
