/*
 * Shows an input box pinned to the bottom of the screen at full width. The send button passes the
 * typed text to the listener and then always closes the dialog.
 */
package com.soltelor.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.soltelor.R

/** A bottom box to write a comment (type 0) or a reply; send hands the text on and closes. */
class CommentDialog(context: Context) : Dialog(context) {
    private var commentType = 0
    private var onSend: ((String) -> Unit)? = null

    init {
        setContentView(R.layout.dialog_comment)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<TextView>(R.id.send).setOnClickListener {
            // The text goes out as typed, empty or not; with no listener set, the dialog just
            // closes.
            onSend?.invoke(findViewById<EditText>(R.id.input).text.toString())
            dismiss()
        }
    }

    fun setCommentType(type: Int) {
        commentType = type
        // Type 0 shows the comment hint, and any other value shows the reply hint.
        findViewById<EditText>(R.id.input).hint = if (type == 0) "写评论" else "回复"
    }

    fun setOnSendListener(listener: (String) -> Unit) {
        onSend = listener
    }
}
