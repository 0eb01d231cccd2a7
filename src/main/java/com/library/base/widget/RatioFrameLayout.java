/*
 * Measures a FrameLayout to an exact height taken from its given width and a ratio that can be
 * changed at runtime.
 */
package com.library.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame whose height is its width times a ratio (9:16 until set). */
public class RatioFrameLayout extends FrameLayout {

    private float ratio = 9f / 16f;

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // requestLayout makes the new ratio apply at the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height spec is ignored; for example, width 1080 with the default 9/16 gives
        // 1080 * 0.5625 = 607.5, and the cast cuts this to an exact height of 607.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width * ratio), MeasureSpec.EXACTLY));
    }
}
