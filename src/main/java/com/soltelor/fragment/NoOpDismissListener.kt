/*
 * Dismiss listener that does nothing when the image viewer closes.
 */
package com.soltelor.fragment

import media.image.viewer.listeners.OnDismissListener

object NoOpDismissListener : OnDismissListener {
    override fun onDismiss() {}
}
