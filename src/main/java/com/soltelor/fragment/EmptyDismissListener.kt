/*
 * Image viewer dismiss listener whose callback does nothing when the viewer closes.
 */
package com.soltelor.fragment

import media.image.viewer.listeners.OnDismissListener

object EmptyDismissListener : OnDismissListener {
    override fun onDismiss() {

    }
}
