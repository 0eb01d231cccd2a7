/*
 * Stand-in for jenly1314's FlutteringLayout (com.king.view.flutteringlayout), not the real library:
 * each heart is a small red heart that floats up from the bottom, fades and is removed.
 */
package com.king.view.flutteringlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FlutteringLayout extends RelativeLayout {

    public FlutteringLayout(Context context) {
        super(context);
    }

    public FlutteringLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart() {
        TextView heart = new TextView(getContext());
        heart.setText("\u2764");
        heart.setTextColor(Color.RED);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(heart, params);
        heart.animate().translationY(-getHeight()).alpha(0).setDuration(1500).withEndAction(() -> removeView(heart)).start();
    }
}
