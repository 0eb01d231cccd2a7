package com.soltelor.fragment

import com.umeng.umzid.pro.cv0
import com.umeng.umzid.pro.mv0

class AbsListPositionListener(private val overlayView : PosterOverlayView
                             , private val list : List<String>
                                    , private val ref: () -> cv0<String>?) : mv0 {
    /**
     * Updates counter and download target. While the viewer is still being built, ref gives null
     * and nothing is passed on.
     */
    override fun a(position: Int) {
        overlayView.setPosition(list, position)
        overlayView.currentImageView(0)?.let({
            ref()?.g(it)
        })
    }

}
