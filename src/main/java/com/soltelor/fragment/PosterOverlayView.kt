/*
 * Transparent overlay drawn over the image viewer, showing a current/total counter and a download
 * button. The companion object opens the viewer from an AbsListView or a RecyclerView. Each show
 * function builds an overlay, installs a currentImageView lookup for its list type, then builds
 * and shows the viewer with a position listener. That listener calls setPosition and the lookup on
 * every page change, so the counter, download target and transition image follow the page.
 */
package com.soltelor.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.soltelor.App
import com.soltelor.R
import com.library.base.activitys.BaseActivity
import com.library.base.fragments.BaseFragment
import kotlinx.android.synthetic.main.view_poster_overlay.view.*
import media.image.viewer.ImageViewer
import pub.devrel.easypermissions.EasyPermissions

class PosterOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Returns null until a show function replaces it. The replacements look up the view at the
     * given list position.
     */
    var currentImageView: (Int) -> ImageView? = {null}
    /**
     * Receives the URL of the current page when the download button is pressed; it is a no-op
     * until createOverlayView sets it.
     */
    var onDownLoadClick: (String) -> Unit = {}

    init{
        View.inflate(context, R.layout.view_poster_overlay, this)
        // Color 0 is fully transparent, so the image shows through around the controls.
        setBackgroundColor(0)
    }

    /**
     * The index is shown one-based, so position 0 of a five-item list reads 1 of 5.
     */
    fun setPosition(list: List<String>, position: Int) {
        current_index.text = "${position + 1}"
        sum.text = "${list.size}"

        // The click listener is replaced on each call and captures this list and position, so a
        // download takes the page shown last. An out-of-range position throws only when the button
        // is clicked.
        posterOverlayDownLoadButton.setOnClickListener {
            onDownLoadClick(list[position])
        }

    }

    companion object {

        /**
         * 创建查看者的Builder，以overlayview作为覆盖层显示。
         * @param activity  展示查看者相关联的activity
         * @param imageList 需要展示的图片列表
         * @param startPosition 起始显示的位置
         */
        private fun buildImageViewer(activity: BaseActivity
                                     , fragment: BaseFragment
                                        , imageList: List<String>
                                                                        , startPosition: Int, overlayview: PosterOverlayView): ImageViewer.Builder<String>{
            // The transition source is looked up once here, so currentImageView must be installed
            // before this call, as both show functions do.
            return ImageViewer
                    .Builder(activity
                    , imageList
                    , OverlayImageLoader(fragment, activity))
                    .withStartPosition(startPosition)
                    .withTransitionFrom(overlayview.currentImageView(startPosition))
                    .withDismissListener(NoOpDismissListener)
                    .withHiddenStatusBar(true)
                    .withOverlayView(overlayview)
        }

        private fun createOverlayView(activity: BaseActivity, fragment: BaseFragment, list: List<String>, startPosition: Int): PosterOverlayView{
            val pv = PosterOverlayView(activity)
            // Fills in the counter for the start page before the viewer shows it.
            pv.setPosition(list, startPosition)
            pv.onDownLoadClick = {url ->
                run {
                    // With the permission, the URL goes straight to App.saveImage; without it,
                    // permission is requested and this click saves nothing.
                    if (EasyPermissions.hasPermissions(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        App.saveImage(url)
                    } else {
                        EasyPermissions.requestPermissions(fragment,
                                "保存图片需要存储权限"
                                , Companion.REQUEST_CODE_WRITE_STORAGE
                                , android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    }
                }
            }
            return pv
        }

        private fun findImageInAbsListView(position:Int, @IdRes imageViewId: Int, adapterView: AbsListView): ImageView?{
          // Child indexes count from the first visible row: position 12 with row 10 first visible
          // is child 2, and rows outside the visible range give null.
          return  (adapterView.getChildAt(position - adapterView.firstVisiblePosition))?.findViewById<ImageView>(imageViewId)
        }

        private fun findImageInRecyclerView(position:Int, @IdRes imageViewId: Int,recyclerView: RecyclerView): ImageView?{
            // Scrolls toward the position before asking the layout manager for its view. The
            // result is null if that position has no laid-out view, and a RecyclerView without a
            // layout manager throws.
            recyclerView.scrollToPosition(position)
            return recyclerView.layoutManager!!.findViewByPosition(position)?.findViewById<ImageView>(imageViewId)
        }

        /**
         * 链式创建ListView的查看者
         * @param activity
         * @param imageList
         * @param position 图片在列表数据的位置
         * @param imageViewId 图片在列表的视图组件Id
         * @param adapterView 列表的视图组件
         */

        @JvmStatic
        fun showInAbsListView(activity: BaseActivity
                              , fragment: BaseFragment
                              , imageList: List<String>
                                                            , position: Int
                                                                                        , @IdRes imageViewId: Int
                                                                                                                                         , adapterView: AbsListView) {

            val pv = createOverlayView(activity, fragment, imageList, position)
            pv.currentImageView = {findImageInAbsListView(it, imageViewId, adapterView)}

            // Declared before assignment so the listener's lambda can read it later; until show
            // returns, the lambda yields null and transition updates are skipped.
            var viewer: ImageViewer<String>? = null
            viewer = buildImageViewer(activity, fragment, imageList, position, pv).withImageChangeListener(AbsListPositionListener(pv,imageList,ref = { viewer })).show(true)
        }

        /**
         * 链式创建RecyclerView的查看者
         * @param activity
         * @param imageList
         * @param position 图片在列表数据的位置
         * @param imageViewId 图片在列表的视图组件Id
         * @param recyclerView 列表的视图组件
         */
        @JvmStatic
        fun showInRecyclerView(activity: BaseActivity
                              , fragment: BaseFragment
                              , imageList: List<String>
                                                            , position: Int
                                                                                        , @IdRes imageViewId: Int
                                                                                                                                         , recyclerView: RecyclerView) {

            val pv = createOverlayView(activity, fragment, imageList, position)
            pv.currentImageView = {findImageInRecyclerView(it, imageViewId, recyclerView)}

            var viewer: ImageViewer<String>? = null
            viewer = buildImageViewer(activity, fragment, imageList, position, pv).withImageChangeListener(RecyclerPositionListener(pv, imageList, ref = { viewer })).show(true)
        }

        /**
         * Request code sent with the storage permission request, so the fragment can match the
         * result.
         */
        private const val REQUEST_CODE_WRITE_STORAGE = 2339


    }

}
