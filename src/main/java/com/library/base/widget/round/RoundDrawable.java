/*
 * Builds state-aware fills for a GradientDrawable background: getColorAttr reads optional colors
 * from a styled attribute array, createColorStateList turns them into one ColorStateList, and
 * setSolidColor applies it as the fill.
 */
package com.library.base.widget.round;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import java.util.Arrays;

/**
 * The shape background of the Round* views: a GradientDrawable whose fill and stroke can follow
 * the view's state.
 */
public class RoundDrawable extends GradientDrawable {

    public void setSolidColor(ColorStateList colors) {
        setColor(colors);
    }

    /**
     * The color set at index, or null when the layout leaves it unset.
     */
    public static Integer getColorAttr(TypedArray array, int index) {
        // Returns null instead of 0, so callers can tell an unset attribute from a color whose
        // value is 0; hasValue makes that decision.
        return array.hasValue(index) ? array.getColor(index, 0) : null;
    }

    /**
     * The given state colors over the normal one (transparent when null); disabled wins over
     * pressed, checked and selected. Null when no state color is given.
     */
    public static ColorStateList createColorStateList(Integer normal, Integer pressed, Integer checked,
                                                      Integer disabled, Integer selected) {
        // Returns null even when a normal color is given, so callers that have only a plain color
        // get no state list.
        if (pressed == null && checked == null && disabled == null && selected == null) {
            return null;
        }
        // Order matters because ColorStateList uses the first entry that matches: disabled comes
        // first, and the normal color goes last, where its empty state set matches any state.
        Integer[] given = {disabled, pressed, checked, selected, normal == null ? Color.TRANSPARENT : normal};
        int[] state = {-android.R.attr.state_enabled, android.R.attr.state_pressed,
                android.R.attr.state_checked, android.R.attr.state_selected};
        int[][] states = new int[given.length][];
        int[] colors = new int[given.length];
        int n = 0;
        for (int i = 0; i < given.length; i++) {
            if (given[i] != null) {
                // The fifth entry, the normal color, has no state and gets an empty set; null
                // colors are skipped, so n counts only the colors that were given.
                states[n] = i < state.length ? new int[]{state[i]} : new int[0];
                colors[n++] = given[i];
            }
        }
        // Example: normal red, pressed blue and the rest null give states {{pressed}, {}} and
        // colors {blue, red}, with both arrays cut to n = 2.
        return new ColorStateList(Arrays.copyOf(states, n), Arrays.copyOf(colors, n));
    }
}
