/*
 * Sets one soft input mode on an activity's window; call it for each screen that needs it.
 */
package com.library.base.softkeyinput;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps input fields above the soft keyboard.
 */
public class SoftKeyInputHelper {

    /** The window shrinks to the space the keyboard leaves. */
    public static void attach(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
