/*
 * Draws nothing while drawable is null and otherwise hands the canvas to it; draw() neither sets
 * that drawable's bounds nor draws the inherited bitmap.
 */
package org.briteno.mobilelib.htmlview.imagehelper;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Placeholder for a picture that is still downloading; URLImageParser sets drawable when it arrives,
 * and from then on this draws it.
 */
public class URLDrawable extends BitmapDrawable {
    public Drawable drawable;

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
