/*
 * Shared single instance of a dismiss listener whose callback deliberately does nothing.
 */
package com.soltelor.fragment.live

import lib.widget.dialog.listener.OnDismissListener

class DismissNoOpListener private constructor() : OnDismissListener {
    override fun onDismiss() {
        // 啥也不干
    }

    companion object {
        val instance = DismissNoOpListener()
    }
}
