/*
 * Syncs the overlay's counter and download target with the viewer's page, then retargets the
 * viewer's transition image to that list row.
 */
package com.soltelor.fragment

import media.image.viewer.ImageViewer
import media.image.viewer.listeners.OnImageChangeListener

class AbsListPositionListener(private val overlayView : PosterOverlayView
                             , private val list : List<String>
                                    , private val ref: () -> ImageViewer<String>?) : OnImageChangeListener {
    override fun onImageChange(position: Int) {
        overlayView.setPosition(list, position)
        // Nothing happens if no row view or viewer is available.
        overlayView.currentImageView(position)?.let({
            ref()?.updateTransitionImage(it)
        })
    }

}
