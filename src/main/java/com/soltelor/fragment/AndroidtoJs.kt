/*
 * Exposes two methods to JavaScript running in the fragment's web content: one opens a swipeable
 * full-screen viewer over a JSON list of image URLs, the other opens a mini program from JSON
 * parameters. The viewer carries an overlay view that PosterPositionListener keeps in step with
 * the shown image, and its download action saves only when storage write permission is already
 * granted. Long-pressing an image decodes a QR code off the main thread and offers to open a URL
 * result in a browser. Both entry points post their UI work to the fragment's root view, since
 * JavaScript-interface calls arrive on a background thread.
 */
package com.soltelor.fragment

import android.Manifest
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ImageView

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.soltelor.App
import com.bumptech.glide.Glide
import com.library.base.ApiClient
import com.library.base.toast.ToastUtil
import com.library.base.utils.UrlUtils

import media.image.viewer.ImageViewer
import media.image.viewer.loader.ImageLoader

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import pub.devrel.easypermissions.EasyPermissions

class AndroidtoJs(var fragment: ArticleDetailFragment) {

    /**
     * Identifies this storage permission request in the permission result callback.
     */
    private val REQUEST_CODE_WRITE_STORAGE = 123

    // 定义JS需要调用的方法
    // 被JS调用的方法必须加入@JavascriptInterface注解
    @JavascriptInterface
    fun imglist(index: String, src: String) {
        // src is a JSON array of URL strings such as ["a.jpg","b.jpg"]; the type token keeps the
        // element type that generic erasure would drop.
        val list = ApiClient.getGson().fromJson(src, StringListTypeToken().type) as ArrayList<String>
        // context!! throws if the fragment is detached when JavaScript calls in.
        val view = PosterOverlayView(fragment.context!!)
        // index is the tapped image's index as a decimal string. toInt throws on anything else.
        view.setPosition(list, index.toInt())
        // Without permission nothing is saved now; after granting, the user must tap download
        // again.
        view.onDownLoadClick = {
            if (EasyPermissions.hasPermissions(fragment.context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                App.saveImage(it)
            } else {
                EasyPermissions.requestPermissions(fragment, "保存图片需要存储权限", REQUEST_CODE_WRITE_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }

        // The viewer opens at the tapped index, updates the overlay on each swipe and ignores
        // dismissal.
        val viewer = ImageViewer.Builder(fragment.activity, list, object : ImageLoader<String> {
            override fun loadImage(imageView: ImageView, url: String) {
                Glide.with(fragment).load(url).into(imageView)
                // 长按识别图片中的二维码，是链接则询问是否在浏览器中打开
                imageView.setOnLongClickListener(View.OnLongClickListener {
                    // Decoding runs on an io thread and returns on the main thread for toasts and
                    // dialogs; a null decode becomes an empty string because RxJava 2 rejects null
                    // values from map.
                    Observable.just<View>(it).map<String>(object : Function<View, String> {
                        override fun apply(t: View): String {
                            return QRCodeDecoder.syncDecodeQRCode((imageView.drawable as BitmapDrawable).bitmap) ?: ""
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Consumer<String> {
                                override fun accept(t: String) {
                                    // Only non-blank text that passes UrlUtils.isUrl gets the open
                                    // prompt; anything else, including an image with no QR code,
                                    // shows the not-found toast.
                                    if (t.isNotBlank() && UrlUtils.isUrl(t)) {
                                        ToastUtil.show(fragment, t)
                                        MaterialDialog.Builder(fragment.context!!)
                                                .title("提示")
                                                .content("在浏览器中打开: $t")
                                                .positiveText("确定")
                                                .onPositive(object : MaterialDialog.SingleButtonCallback {
                                                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                                        dialog.dismiss()
                                                        // ACTION_VIEW with the decoded URI lets the system
                                                        // pick a browser or other handler.
                                                        fragment.startActivity(Intent().apply {
                                                            data = Uri.parse(t)
                                                            action = Intent.ACTION_VIEW
                                                        })
                                                    }
                                                })
                                                .negativeText("取消")
                                                .onNegative(DismissClickListener)
                                                .show()
                                    } else {
                                        ToastUtil.show(fragment, "未识别到内容")
                                    }
                                }
                            })
                    // Returning false leaves the long press unconsumed.
                    return@OnLongClickListener false
                })
            }
        }).withStartPosition(index.toInt()).withImageChangeListener(PosterPositionListener(view, list)).allowSwipeToDismiss(true).withDismissListener(EmptyDismissListener).withHiddenStatusBar(true).withOverlayView(view)
        // fragment.view!! throws if the fragment has no view; posting to it moves show() onto the
        // main thread.
        val webContainer = fragment.view!!
        webContainer.post(ShowRunnable(viewer))
    }

    @JavascriptInterface
    fun openWeChart(json: String) {
        // json is an object such as {"wxId":"...","username":"...","path":"..."}; a missing key
        // reaches openMiniProgram as null.
        val params = ApiClient.getGson().fromJson(json, StringMapTypeToken().type) as Map<String, String>
        val webContainer = fragment.view!!
        // Posted so the call runs on the main thread rather than the JavaScript bridge thread.
        webContainer.post(object : Runnable {
            override fun run() {
                App.openMiniProgram(fragment.context, params["wxId"], params["username"], params["path"])
            }
        })
    }
}
