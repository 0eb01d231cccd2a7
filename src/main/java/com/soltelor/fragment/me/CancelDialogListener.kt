/*
 * Closes the given DialogPlus when its bound view is clicked.
 */
package com.soltelor.fragment.me

import android.view.View
import com.orhanobut.dialogplus.DialogPlus

internal class CancelDialogListener(private val dialog: DialogPlus) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
