// Stand-in for Yoga's YogaMeasureMode (not the real library).
package com.facebook.yoga;

public enum YogaMeasureMode {
    UNDEFINED, EXACTLY, AT_MOST
}
