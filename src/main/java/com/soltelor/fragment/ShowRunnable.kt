/*
 * Shows a built image viewer when run, so posting it puts show() on the main thread.
 */
package com.soltelor.fragment

import media.image.viewer.ImageViewer

class ShowRunnable(private val viewer: ImageViewer.Builder<*>) : Runnable {

    override fun run() {
        viewer.show(true)
    }
}
