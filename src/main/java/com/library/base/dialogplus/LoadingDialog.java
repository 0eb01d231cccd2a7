/*
 * Shows a centered, wrap-content loading view on a transparent background and returns a handle
 * whose dismiss closes it; show is the only way to get one.
 */
package com.library.base.dialogplus;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.library.base.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * The waiting dialog shown while a request runs; callers dismiss it.
 */
public class LoadingDialog {

    private final DialogPlus dialog;

    private LoadingDialog(DialogPlus dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static LoadingDialog show(Context context) {
        // Not cancelable, so back and outside taps leave it open; every path that ends the
        // request, success or error, must call dismiss.
        DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_loading))
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setContentBackgroundResource(R.color.transparent)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();
        dialog.show();
        return new LoadingDialog(dialog);
    }
}
