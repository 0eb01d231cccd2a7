package com.umeng.umzid.pro;

import android.widget.TextView;

/** Text of input fields. */
public class gm0 {

    /** whether the field holds only blanks */
    public static boolean l(TextView view) {
        return c(view).isEmpty();
    }

    /** the field's text without surrounding blanks */
    public static String c(TextView view) {
        return view.getText().toString().trim();
    }
}
