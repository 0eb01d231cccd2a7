/*
 * Wraps a Drawable as an ImageSpan that keeps the span's source text and vertical alignment, so
 * pictures can be drawn inside styled text.
 */
package com.library.base.widget;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image drawn in text in place of its source markup.
 */
public class DrawableSpan extends ImageSpan {

    public DrawableSpan(Drawable drawable, String source, int verticalAlignment) {
        super(drawable, source, verticalAlignment);
    }
}
