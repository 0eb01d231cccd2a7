package com.soltelor.fragment

import com.umeng.umzid.pro.cv0
import com.umeng.umzid.pro.mv0

/**
 * RecyclerView在页面切换时和children的刷新进行适配
 */
class RecyclerPositionListener(private val overlayView : PosterOverlayView
                             , private val list : List<String>
                                    , private val ref: () -> cv0<String>?) : mv0 {
    /**
     * Updates counter and download target. When the ImageView is not found, or the viewer is not
     * yet assigned, nothing is passed on.
     */
    override fun a(position: Int) {
        overlayView.setPosition(list, position)
        overlayView.currentImageView(0)?.let({
            ref()?.g(it)
        })
    }

}
