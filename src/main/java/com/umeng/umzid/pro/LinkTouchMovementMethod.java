/*
 * Shares one lazily created instance through getInstance.
 */
package com.umeng.umzid.pro;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Link movement method that is also a touch listener, so spans stay clickable in a TextView that
 * is not itself clickable.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod implements View.OnTouchListener {

    private static LinkTouchMovementMethod instance;

    public static LinkTouchMovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkTouchMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        CharSequence text = ((TextView) v).getText();
        return text instanceof Spannable && onTouchEvent((TextView) v, (Spannable) text, event);
    }
}
