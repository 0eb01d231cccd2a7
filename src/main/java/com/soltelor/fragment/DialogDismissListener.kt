/*
 * Button callback that only closes the dialog, used for the QR-link prompt's cancel button.
 */
package com.soltelor.fragment

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

object DialogDismissListener : MaterialDialog.SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                dialog.dismiss()
        }
}
