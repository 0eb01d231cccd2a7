package com.soltelor.fragment.me

import android.view.View

/**
 * Bound to the footer of the photo-source dialog in selectHeader.
 */
internal class CloseDialogListener(private val dialog: e.g.a.b_2) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.l()
    }
}
