/*
 * Keeps the overlay view's position in step with the image the viewer shows after each swipe.
 */
package com.soltelor.fragment

import media.image.viewer.listeners.OnImageChangeListener

class PosterPositionListener(private val view: PosterOverlayView, private val list: ArrayList<String>) : OnImageChangeListener {

    override fun onImageChange(position: Int) {
        view.setPosition(list, position)
    }
}
