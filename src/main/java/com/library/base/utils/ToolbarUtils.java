/*
 * Adds views to an appcompat Toolbar in code.
 */
package com.library.base.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.Toolbar;

/** Adds items to a screen's title bar. */
public class ToolbarUtils {

    /** An icon at the right end of the title bar; the caller sets what it does. */
    public static View addMenuIcon(Activity activity, Toolbar toolbar, @DrawableRes int icon) {
        ImageView view = new ImageView(activity);
        view.setImageResource(icon);
        // 48 dp in pixels, truncated: density 2.625 gives 126.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        // END gravity puts the icon at the Toolbar's trailing end, centered vertically, after any
        // children already there.
        toolbar.addView(view, new Toolbar.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
        return view;
    }
}
