/*
 * Dialog button callback that only dismisses the dialog, used for the cancel button of the QR link
 * prompt.
 */
package com.soltelor.fragment

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

object DismissClickListener : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()
    }
}
