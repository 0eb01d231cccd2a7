/*
 * Shows a full-screen image preview in a custom layout. Its download button saves the image on the
 * current pager page and logs any failure. Back clears the shared long-click listener and runs the
 * exit transition. The companion helpers fill each Picture's bounds with the on-screen rectangle
 * of its thumbnail, taken from either a GridView or a GridLayoutManager.
 */
package com.soltelor.imagepreview

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.GridView
import androidx.recyclerview.widget.GridLayoutManager
import com.soltelor.R
import com.soltelor.App
import com.previewlibrary.GPreviewActivity
import androidx.annotation.IdRes
import timber.log.Timber

class CustomActivity : GPreviewActivity() {

    override fun setContentLayout() =
        R.layout.activity_custom_preview

    override fun onBackPressed() {
        // The listener lives in the companion and outlives this activity, so it is cleared before
        // leaving.
        longClickListener = null

        transformOut()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<View>(R.id.down_load).setOnClickListener { v: View? ->
            try {
                // imgUrls is indexed by the pager's current page, so the saved image is the one on
                // screen.
                App.saveImage(imgUrls!![viewPager.currentItem].url)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    companion object {

        /**
         * 设置可对浏览图片的长按监听事件
         */
        @JvmStatic
        var longClickListener: View.OnLongClickListener? = null

        /**
         * 适用于GridView的bounds计算
         *
         * @param imageViewId itemView中ImageView的id
         */
        @JvmStatic
        fun updateGridBounds(view: GridView, pictureList: MutableList<Picture>, @IdRes imageViewId: Int, offset: Int = 0) {
            // Walks from the first visible position to the end of the list, indexing children
            // relative to that position. For example, first visible 3 with 10 pictures covers
            // indices 3..9 through children 0..6. Earlier pictures keep their old bounds, and a
            // position with no child gets an empty Rect.
            val startPosition = view.firstVisiblePosition
            val endPosition = pictureList.size
            var i = startPosition
            while (i < endPosition) {
                val childView = view.getChildAt(i - startPosition)
                val bounds = Rect()
                if (childView != null) {
                    val imageView = childView.findViewById<View>(imageViewId)
                    imageView.getGlobalVisibleRect(bounds)
                    // The indexed set is Rect.set and shifts top and bottom by offset: top 100,
                    // bottom 200 and offset 10 give 110 and 210.
                    bounds[bounds.left, bounds.top + offset, bounds.right] = bounds.bottom + offset
                }
                pictureList[i].bounds = bounds
                i++
            }
        }

        /**
         * 适用于RecyclerView GridLayoutManager的bounds计算
         *
         * @param imageViewId itemView中ImageView的id
         */
        @JvmStatic
        fun updateLayoutBounds(layoutManager: GridLayoutManager, pictureList: MutableList<Picture>, @IdRes imageViewId: Int, offset: Int = 0) {
            val startPosition = layoutManager.findFirstVisibleItemPosition()
            val endPosition = pictureList.size
            var i = startPosition
            while (i < endPosition) {
                // Same walk as updateGridBounds, but each child is looked up by adapter position,
                // so null means that item is not laid out.
                val childView = layoutManager.findViewByPosition(i)
                val bounds = Rect()
                if (childView != null) {
                    val imageView = childView.findViewById<View>(imageViewId)
                    imageView.getGlobalVisibleRect(bounds)
                    bounds[bounds.left, bounds.top + offset, bounds.right] = bounds.bottom + offset
                }
                pictureList[i].bounds = bounds
                i++
            }
        }
    }
}
