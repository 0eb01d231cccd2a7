package com.soltelor.fragment.me

import android.view.View
import com.orhanobut.dialogplus.DialogPlus

/**
 * Bound to the footer of the photo-source dialog in selectProfilePicture.
 */
internal class CloseDialogListener(private val dialog: DialogPlus) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
