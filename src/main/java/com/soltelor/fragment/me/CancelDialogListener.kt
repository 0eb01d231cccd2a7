package com.soltelor.fragment.me

import android.view.View

/**
 * Bound to the region dialog's cancel button; no edit is sent.
 */
internal class CancelDialogListener(private val dialog: e.g.a.b_2) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.l()
    }
}
