/*
 * Same page-change handling as the AbsListView listener, but used with RecyclerView lookups, where
 * each lookup also scrolls the list to the new page.
 */
package com.soltelor.fragment

import media.image.viewer.ImageViewer
import media.image.viewer.listeners.OnImageChangeListener

/**
 * RecyclerView在页面切换时和children的刷新进行适配
 */
class RecyclerPositionListener(private val overlayView : PosterOverlayView
                             , private val list : List<String>
                                    , private val ref: () -> ImageViewer<String>?) : OnImageChangeListener {
    override fun onImageChange(position: Int) {
        overlayView.setPosition(list, position)
        // Skipped when no row view or viewer is available yet.
        overlayView.currentImageView(position)?.let({
            ref()?.updateTransitionImage(it)
        })
    }

}
