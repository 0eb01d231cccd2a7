/*
 * Collects a post's title, text, optional media and topic, uploads any pictures, and then
 * publishes the post. Picked pictures and a picked video are kept as content addresses in fields
 * that showMedia reflects on the form, and picking one kind clears the other. On submit, an empty
 * title or empty text stops with a toast. Otherwise each picture is copied to the cache and
 * uploaded in turn, and the returned addresses are joined into the post. A loading dialog covers
 * the whole chain, and the chain is bound to the fragment's destruction.
 */
package com.soltelor.fragment.community.tab2

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.library.base.ApiClient
import com.library.base.dialogplus.LoadingDialog
import com.library.base.fragments.BaseFragment
import com.library.base.request.ImageSize
import com.library.base.request.MultipartRequest
import com.library.base.request.RequestBodies
import com.library.base.toast.ToastUtil
import com.soltelor.R
import com.soltelor.api.ArticleApi
import com.soltelor.bean.Community
import com.trello.rxlifecycle3.android.FragmentEvent
import com.umeng.umzid.pro.CommunityApi
import io.reactivex.Observable
import okhttp3.MultipartBody
import timber.log.Timber
import java.io.File

/**
 * The post form (argument data = the Community): a title, text, pictures or one video, and a
 * topic. Each picture is uploaded first and the post carries the addresses the server gives back.
 * A post that is sent closes the form with RESULT_OK.
 */
class PublishFragment : BaseFragment() {
    /**
     * Content addresses of the picked pictures, in picking order, which is also the upload order.
     */
    private val pictures = ArrayList<String>()
    private var video: String? = null
    /**
     * Null when no topic is set, and never an empty string.
     */
    private var topic: String? = null

    override fun getLayoutId() = R.layout.content_publish

    override fun getTitle() = "发帖"

    /**
     * Reads a field's text trimmed, so a field holding only spaces counts as empty.
     */
    private fun text(id: Int) = requireView().findViewById<EditText>(id).text.toString().trim()

    /** Pictures and a video exclude each other; the form shows what is chosen. */
    private fun showMedia() {
        // For example, three pictures show "图片 3 张", and no media shows an empty label and hides
        // the delete button.
        requireView().findViewById<TextView>(R.id.media).text = when {
            video != null -> "视频: $video"
            pictures.isNotEmpty() -> "图片 ${pictures.size} 张"
            else -> ""
        }
        requireView().findViewById<View>(R.id.delete).visibility = if (video != null || pictures.isNotEmpty()) View.VISIBLE else View.GONE
    }

    fun onViewClick(view: View) {
        when (view.id) {
            // Both pickers use ACTION_GET_CONTENT, and the result comes back to onActivityResult
            // under its request code.
            R.id.select_image -> startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE)
            R.id.select_video -> startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), PICK_VIDEO)
            R.id.delete -> {
                // Clears both kinds of media at once, then showMedia hides the delete button.
                pictures.clear()
                video = null
                showMedia()
            }
            // The input allows empty text, and a blank entry clears the topic to null.
            R.id.select_topic -> MaterialDialog.Builder(requireContext()).title("话题")
                    .input("话题名称", topic ?: "", true) { _, input ->
                        topic = input.toString().trim().ifEmpty { null }
                        // For the topic abc the label shows "#abc#"; a cleared topic shows the
                        // default label.
                        requireView().findViewById<TextView>(R.id.select_topic).text = topic?.let { "#$it#" } ?: "选择话题"
                    }.show()
            R.id.submit -> submit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data?.toString()
        // A cancelled pick, or a result without an address, changes nothing.
        if (resultCode != Activity.RESULT_OK || uri == null) return
        // A picked picture is appended and any video is dropped, while a picked video replaces all
        // pictures; for example, two pictures followed by a video leave only the video.
        if (requestCode == PICK_IMAGE) {
            video = null
            pictures.add(uri)
        } else if (requestCode == PICK_VIDEO) {
            pictures.clear()
            video = uri
        }
        showMedia()
    }

    private fun submit() {
        val title = text(R.id.title)
        val content = text(R.id.content)
        // The title is checked before the text, so when both are empty only the title message
        // appears.
        if (title.isEmpty()) {
            ToastUtil.show(this, "请输入标题")
            return
        }
        if (content.isEmpty()) {
            ToastUtil.show(this, "请输入内容")
            return
        }
        // The community may be absent, and then a null community id is published.
        val community = arguments?.getSerializable("data") as Community?
        val dialog = LoadingDialog.show(requireContext())
        // concatMap uploads the pictures one after another, so the returned addresses keep picking
        // order. For example, the addresses a and b are joined into "a,b", and no pictures give
        // null.
        Observable.fromIterable(pictures)
                .concatMap { uri -> ApiClient.create(ArticleApi::class.java).upload(upload(uri)) }
                .map { model -> if (model.isSuccess) model.data else throw IllegalStateException(model.message) }
                .toList()
                .flatMapObservable { urls ->
                    ApiClient.create(CommunityApi::class.java)
                            .publish(community?.id, title, content, urls.joinToString(",").ifEmpty { null }, video, topic)
                }
                .compose(applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe({ model ->
                    dialog.dismiss()
                    // Only success reports RESULT_OK to the caller and closes the screen;
                    // otherwise the form stays open with the server's message.
                    if (model.isSuccess) {
                        ToastUtil.show(this, "发布成功")
                        requireActivity().setResult(Activity.RESULT_OK)
                        requireActivity().finish()
                    } else {
                        ToastUtil.show(this, model.message)
                    }
                }) { error ->
                    Timber.e(error)
                    // Every failure in the chain ends here: an upload result that map rethrows, a
                    // copy error in upload, or a network error. The dialog closes and the error's
                    // message is shown.
                    dialog.dismiss()
                    ToastUtil.show(this, error.message)
                }
    }

    /** The picked picture, at its own size, as the upload's form part "file". */
    private fun upload(uri: String): MultipartRequest {
        // Every picture is copied to the same cache file, and each copy overwrites the one before
        // it.
        val file = File(requireContext().cacheDir, "publish.jpg")
        // A null stream from the resolver throws here, and because this runs inside the chain,
        // that error reaches the subscriber's error handler.
        requireContext().contentResolver.openInputStream(Uri.parse(uri))!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        // Decodes only the bounds, not the pixels, to learn the picture's width and height.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        // The measured width and height go with the part as an ImageSize.
        val part = RequestBodies.createPart("file", file, ImageSize(bounds.outWidth, bounds.outHeight))
        return MultipartRequest(MultipartBody.Builder().setType(MultipartBody.FORM).addPart(part).build())
    }

    companion object {
        /**
         * These request codes tell picture picks apart from video picks in onActivityResult.
         */
        private const val PICK_IMAGE = 1
        private const val PICK_VIDEO = 2
    }
}
