/*
 * Reads a text field's content with surrounding blanks trimmed and tests it for blankness.
 */
package com.umeng.umzid.pro;

import android.widget.TextView;

/** Text of input fields. */
public class InputTextUtils {

    /** whether the field holds only blanks */
    public static boolean isBlank(TextView view) {
        return trimmedText(view).isEmpty();
    }

    /** the field's text without surrounding blanks */
    public static String trimmedText(TextView view) {
        // String.trim removes only characters up to U+0020.
        return view.getText().toString().trim();
    }
}
