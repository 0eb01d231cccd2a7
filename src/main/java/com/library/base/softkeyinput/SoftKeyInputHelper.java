package com.library.base.softkeyinput;

import android.app.Activity;
import android.view.WindowManager;

/** Keeps a screen's input fields above the soft keyboard. */
public class SoftKeyInputHelper {

    public static void attach(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
