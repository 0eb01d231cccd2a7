/*
 * Loads each viewer page with Glide and adds a long-press handler that scans the displayed image
 * for a QR code. Decoding runs on an IO thread and the result is passed to the main thread. There,
 * a URL result opens a confirmation dialog whose positive button launches a view intent for it.
 */
package com.soltelor.fragment

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.library.base.activitys.BaseActivity
import com.library.base.fragments.BaseFragment
import com.library.base.utils.UrlUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import media.image.viewer.loader.ImageLoader
import timber.log.Timber

class OverlayImageLoader(private val fragment: BaseFragment, private val activity: BaseActivity) : ImageLoader<String> {

    /**
     * The viewer calls this for each page, and each call replaces any earlier long-click listener
     * on that view.
     */
    override fun loadImage(imageView: ImageView, image: String) {
        Glide.with(fragment).load(image).into(imageView)

        // 长按识别图片中的二维码，是链接时询问是否在浏览器中打开
        imageView.setOnLongClickListener { view ->
            run {
                Observable.just(view).map(object : Function<View, String> {
                    override fun apply(view: View): String {
                        // Only a BitmapDrawable can be decoded; while Glide is still loading, or
                        // for another drawable type, an empty string is emitted instead.
                        val bitmap = (imageView.drawable as? BitmapDrawable)?.bitmap ?: return ""
                        // A null decode result, meaning no code was found, also becomes empty,
                        // because RxJava 2 does not allow null values in a stream.
                        return QRCodeDecoder.syncDecodeQRCode(bitmap) ?: ""
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<String> {
                    override fun accept(text: String) {
                        // Empty text from either failure path stops here, as does decoded text
                        // that UrlUtils rejects.
                        if (text.isNotBlank() && UrlUtils.isUrl(text)) {
                            Timber.e(text)

                            MaterialDialog.Builder(activity)
                                    .title("提示")
                                    .content("在浏览器中打开: " + text)
                                    .positiveText("确定")
                                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                            dialog.dismiss()
                                            // ACTION_VIEW with the decoded URI lets the system
                                            // choose an app to open it.
                                            val intent = Intent()
                                            intent.data = Uri.parse(text)
                                            intent.action = Intent.ACTION_VIEW
                                            activity.startActivity(intent)
                                        }
                                    })
                                    .negativeText("取消")
                                    .onNegative(DialogDismissListener)
                                    .show()
                        }
                    }
                })
            }
            // Returning true marks the long press as consumed.
            true
        }
    }


}
