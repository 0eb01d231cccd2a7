package com.umeng.umzid.pro;

import android.widget.EditText;

/** Reading an input field. */
public class gm0 {

    /** True when the field is empty or only blanks. */
    public static boolean l(EditText editText) {
        return c(editText).isEmpty();
    }

    public static String c(EditText editText) {
        return editText.getText().toString().trim();
    }
}
