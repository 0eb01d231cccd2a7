/*
 * Makes a GridView report the full height of all its rows, so an enclosing scrolling container
 * does all the scrolling.
 */
package com.library.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A grid that is as tall as all its rows, to sit inside a scrolling page. */
public class NoScrollerGridView extends GridView {

    public NoScrollerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large bound lets the grid grow to fit every row; the shift keeps the
        // size within the bits a MeasureSpec has for it, because the top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
