/*
 * Wraps Toasty: normal and error build a styled Toast without showing it, and the show methods
 * build and show one.
 */
package com.library.base.toast;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import es.dmoral.toasty.Toasty;

/**
 * Short messages for the user.
 */
public class ToastUtil {

    public static Toast normal(Context context, CharSequence message) {
        // Returned unshown so the caller can change it before calling show.
        return Toasty.normal(context, message);
    }

    public static Toast error(Context context, CharSequence message) {
        return Toasty.error(context, message);
    }

    public static void show(Context context, CharSequence message) {
        normal(context, message).show();
    }

    /** Shows nothing once the fragment has left its screen. */
    public static void show(Fragment fragment, CharSequence message) {
        // A detached fragment has no context, so the message is dropped instead of failing.
        if (fragment.getContext() != null) {
            show(fragment.getContext(), message);
        }
    }

    public static void showError(Fragment fragment, CharSequence message) {
        if (fragment.getContext() != null) {
            error(fragment.getContext(), message).show();
        }
    }
}
