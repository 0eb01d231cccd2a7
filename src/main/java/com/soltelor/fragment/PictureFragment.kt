/*
 * Shows an article as a swipeable gallery of images, with a publisher header, a comment box and
 * buttons to follow, collect, like, share and save the current picture. getRequest loads the
 * article detail and, on success, fires side requests that fill its follow and collect flags and
 * report a read. Once the base class signals SUCCESS, onStatusUpdated binds the header and hands
 * mPictures to the pager. Paging updates mPageIndex, and renderView reads mPageIndex and mPictures
 * for the counter and caption. Collect, comment, follow and like each show a LoadingDialog, run
 * their request until the fragment is destroyed, and then patch mData and the affected views
 * locally.
 */
package com.soltelor.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import butterknife.OnClick
import com.soltelor.BackgroundActivity
import com.soltelor.api.ArticleApi
import com.soltelor.api.InteractionApi
import com.soltelor.base.DetailFragment
import com.soltelor.bean.ArticleDetail
import com.soltelor.bean.ImageData
import com.soltelor.bean.Model
import com.soltelor.dialog.ShareDialog
import com.soltelor.fragment.comment.CommentFragment
import com.soltelor.fragment.login.LoginFragment
import com.soltelor.fragment.me.MediaDetailHubFragment
import com.briteno.eyeshotapp.R
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.king.view.flutteringlayout.FlutteringLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent
import com.library.base.AccountUtils
import com.library.base.ApiClient
import com.library.base.activitys.BaseActivity
import com.library.base.activitys.CommonActivity
import com.library.base.dialogplus.LoadingDialog
import com.library.base.fragments.BaseFragment
import com.library.base.fragments.LoadingStatus
import com.library.base.toast.ToastUtil
import com.library.base.utils.DateUtils
import com.library.base.utils.DeviceUtils
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.io.File
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import timber.log.Timber

class PictureFragment : DetailFragment<ArticleDetail>() {

    companion object {
        /**
         * Request code for the storage permission, also the key that makes EasyPermissions
         * re-invoke doSave after the permission is granted.
         */
        const val REQUEST_STORAGE = 123

        /**
         * Opens this screen inside CommonActivity, passing the article id under ARG_ID for
         * onCreate to read back.
         */
        fun start(fragment: BaseFragment, id: Long) {
            val bundle = Bundle()
            bundle.putLong(ARG_ID, id)
            fragment.startFragment(CommonActivity::class.java, PictureFragment::class.java, bundle)
        }

        const val ARG_ID = "id"
    }

    /**
     * Article id from the arguments; stays null only when the fragment has no arguments at all.
     */
    private var id: Long? = null
    /**
     * Zero-based index of the page shown in the pager, kept in sync by the page listener and read
     * by renderView and onStatusUpdated.
     */
    private var mPageIndex: Int = 0
    /**
     * Images of the article, shared by reference with the pager adapter, so its contents must
     * match what the adapter displays.
     */
    private val mPictures = ArrayList<ImageData>()

    override fun getContentLayoutResourceId(): Int {
        return R.layout.content_image_scan
    }

    override fun initTopBar(activity: CommonActivity) {

    }

    @SuppressLint("CheckResult")
    private fun collect(articleId: Long) {
        // Collecting needs an account, so a logged-out user is sent to the login screen instead.
        if (!AccountUtils.isLogin()) {
            startFragment(BackgroundActivity::class.java, LoginFragment::class.java)
            return
        }
        val progressDialog = LoadingDialog.show(mActivity)
        // Asks whether the article is already collected; CollectMapper then either cancels the
        // existing collection or adds a new one, so a single tap toggles the state on the server.
        ApiClient.create(InteractionApi::class.java)
            .checkCollect(articleId)
            .flatMap(CollectMapper(articleId))
            .retry(requestRetry())
            .compose(applySchedulers())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({ model ->
                progressDialog.dismiss()
                if (!model.isSuccess) {
                    ToastUtil.normal(hostActivity, model.message).show()
                    return@subscribe
                }

                // The new state is the flipped local flag. For example, false with the server
                // answering -1 leads to addCollect, and on success the flag becomes true and the
                // icon is selected.
                mData.isCollect = !mData.isCollect

                val collect = requireView().findViewById<ImageView>(R.id.collect)
                collect.isSelected = mData.isCollect
                if (mData.isCollect) {
                    ToastUtil.normal(hostActivity, "收藏成功").show()
                } else {
                    ToastUtil.normal(hostActivity, "取消收藏成功").show()
                }
            }, Consumer { e ->
                Timber.e(e)
                progressDialog.dismiss()
                ToastUtil.normal(hostActivity, e.message.toString()).show()
            })
    }

    @SuppressLint("CheckResult")
    private fun comment() {
        // Unlike collect and follow, a logged-out user only gets a toast here and is not sent to
        // login.
        if (!AccountUtils.isLogin()) {
            ToastUtil.normal(hostActivity, "请先登录").show()
            return
        }
        val commentEdit = requireView().findViewById<EditText>(R.id.comment_edit)
        val content = commentEdit.text.toString()
        // Whitespace-only input is rejected before any request is made.
        if (content.isBlank()) {
            ToastUtil.normal(hostActivity, "请输入评论内容").show()
            return
        }
        val progressDialog = LoadingDialog.show(mActivity)
        ApiClient.create(InteractionApi::class.java)
            .addComment(0L, mData.id, mData.subTitle, content)
            .retry(requestRetry())
            .compose(applySchedulers())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({ model ->
                progressDialog.dismiss()
                // On success the box is cleared and the keyboard hidden, so the user can see the
                // updated count.
                if (model.isSuccess) {
                    requireView().findViewById<EditText>(R.id.comment_edit).setText("")
                    KeyboardUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.comment_edit))
                    ToastUtil.normal(hostActivity, "评论成功").show()

                    mData?.let {
                        // If commentCount is null it stays null, because the safe call skips the
                        // increment.
                        mData.commentCount = mData.commentCount?.plus(1)
                    }
                    val commentCount = requireView().findViewById<TextView>(R.id.comment_count)
                    commentCount.text = mData.commentCount.toString()
                } else {
                    ToastUtil.error(hostActivity, model.message).show()
                }
            }, Consumer { e ->
                Timber.e(e)
                progressDialog.dismiss()
                ToastUtil.error(hostActivity, e.message.toString()).show()
            })
    }

    @SuppressLint("CheckResult")
    private fun followMedia() {
        // Following needs an account, so a logged-out user is sent to the login screen.
        if (!AccountUtils.isLogin()) {
            startFragment(BackgroundActivity::class.java, LoginFragment::class.java)
            return
        }
        val progressDialog = LoadingDialog.show(mActivity)
        // Checks the follow state first so that one tap either cancels the existing follow, by its
        // id, or adds a new one.
        ApiClient.create(InteractionApi::class.java)
            .checkFollow(mData.mediaUserId, 0)
            .flatMap(Function {
                if (!it.isSuccess) {
                    throw IllegalStateException(it.message)
                }
                // -1 means the media is not followed yet, anything else is the id of the existing follow
                if (it.data != -1L) {
                    ApiClient.create(InteractionApi::class.java).cancelFollow(it.data)
                } else {
                    ApiClient.create(InteractionApi::class.java).addFollow(mData.mediaUserId, 0)
                }
            })
            .retry(BaseFragment.requestRetry())
            .compose(BaseActivity.applySchedulers())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({ model ->
                progressDialog.dismiss()
                // A failed add or cancel leaves mData and the button unchanged.
                if (!model.isSuccess) {
                    ToastUtil.error(hostActivity, model.message).show()
                    return@subscribe
                }

                // The result is chosen by flipping the local isFollow flag, not by which request
                // ran, so the flag must match the server state that getRequest loaded.
                if (mData.isFollow) {
                    mData.isFollow = false
                    val follow = requireView().findViewById<TextView>(R.id.follow)
                    follow.text = "关注"
                    follow.isSelected = false
                    ToastUtil.normal(hostActivity, "取消关注成功").show()
                } else {
                    mData.isFollow = true
                    val follow = requireView().findViewById<TextView>(R.id.follow)
                    follow.text = "已关注"
                    follow.isSelected = true
                    ToastUtil.normal(hostActivity, "关注成功").show()
                }
            }, Consumer { e ->
                Timber.e(e)
                progressDialog.dismiss()
                ToastUtil.error(hostActivity, e.message.toString()).show()
            })
    }

    /**
     * Shows a one-based position. For example, mPageIndex 0 with 5 pictures gives "1" and "5".
     */
    private fun renderView() {
        requireView().findViewById<TextView>(R.id.position).text = (mPageIndex + 1).toString()
        requireView().findViewById<TextView>(R.id.sum).text = mPictures.size.toString()
        // The caption is read only when there are pictures, since indexing an empty list would
        // throw.
        if (mPictures.size > 0) {
            requireView().findViewById<TextView>(R.id.image_desc).text = mPictures[mPageIndex].imgText
        }
    }

    @SuppressLint("CheckResult")
    private fun likeArticle() {
        // Three hearts are animated at once, before the request and whether or not it later
        // succeeds.
        val flutteringlayout = requireView().findViewById<FlutteringLayout>(R.id.flutteringlayout)
        flutteringlayout.addHeart()
        flutteringlayout.addHeart()
        flutteringlayout.addHeart()
        val progressDialog = LoadingDialog.show(mActivity)
        ApiClient.create(InteractionApi::class.java)
            .addUp(mData.id)
            .retry(requestRetry())
            .compose(applySchedulers())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({ model ->
                progressDialog.dismiss()
                if (!model.isSuccess) {
                    ToastUtil.error(hostActivity, model.message).show()
                    return@subscribe
                }

                // Only the model is incremented; no view showing the count is updated here.
                mData.upCount = mData.upCount?.plus(1)
            }, Consumer { e ->
                Timber.e(e)
                progressDialog.dismiss()
                ToastUtil.error(hostActivity, e.message ?: "").show()
            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // sends the comment from the keyboard's send action
        RxTextView.editorActionEvents(
            requireView().findViewById<EditText>(R.id.comment_edit),
            Predicate<TextViewEditorActionEvent> { textViewEditorActionEvent ->
                if (textViewEditorActionEvent.actionId() == EditorInfo.IME_ACTION_SEND) {
                    comment()
                    true
                } else {
                    false
                }
            }).subscribe()
        requireView().findViewById<ImageView>(R.id.save_button).setOnClickListener {
            // Saving writes to shared storage, so the permission is checked first. If it is
            // missing, the request is made and the @AfterPermissionGranted annotation on doSave
            // resumes the save once it is granted.
            if (EasyPermissions.hasPermissions(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                doSave()
            } else {
                EasyPermissions.requestPermissions(
                    this@PictureFragment,
                    "保存图片需要存储权限",
                    REQUEST_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }
    }

    /**
     * Flips each of the three overlay layouts on its own: VISIBLE becomes GONE, and any other
     * state becomes VISIBLE.
     */
    fun toggleUI() {
        requireView().findViewById<LinearLayout>(R.id.message_layout).visibility =
            if (requireView().findViewById<LinearLayout>(R.id.message_layout).visibility == View.VISIBLE) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.position_layout).visibility =
            if (requireView().findViewById<LinearLayout>(R.id.position_layout).visibility == View.VISIBLE) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.media_layout).visibility =
            if (requireView().findViewById<LinearLayout>(R.id.media_layout).visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    @AfterPermissionGranted(REQUEST_STORAGE)
    @SuppressLint("CheckResult")
    fun doSave() {
        // Saves the picture on the pager's current item, read directly from the ViewPager rather
        // than from mPageIndex.
        Observable.just(mPictures[requireView().findViewById<ViewPager>(R.id.pager).currentItem].imgUrl)
            .map {
                // Glide fetches the image into its cache at original size, and future.get() blocks
                // until the file is available.
                val future =
                    Glide.with(hostActivity.applicationContext).downloadOnly()
                        .load(it)
                        .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                val file = future.get() as File
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                // mkdir creates only the last directory level, which is enough when the public
                // storage root already exists.
                if (!dir.exists()) {
                    dir.mkdir()
                }
                // The file is named after the current time in milliseconds, so repeated saves get
                // distinct names.
                val newFile = File(dir, System.currentTimeMillis().toString() + ".jpg")
                // The cached file is moved out of Glide's cache into the public Pictures
                // directory.
                FileUtils.moveFile(file, newFile, null)
                newFile
            }
            .compose(applySchedulers())
            .subscribe {
                it?.let { file ->
                    if (file.exists()) {
                        // The media-scanner broadcast makes the gallery pick up the new file.
                        val uri = Uri.fromFile(file)
                        hostActivity.applicationContext.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                        ToastUtil.show(this@PictureFragment, "保存成功")
                    }
                }
            }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        super.onPermissionsDenied(requestCode, perms)
        // Only a storage denial for saving gets the app-settings dialog, which leads the user to
        // grant the permission manually.
        if (requestCode == REQUEST_STORAGE) {
            AppSettingsDialog.Builder(this)
                .setRationale("保存图片需要存储权限")
                .setTitle("缺少权限")
                .build()
                .show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // A missing id argument defaults to 0.
        id = args?.getLong(ARG_ID, 0)
        // Loading starts in onCreate, before the view exists; the result is bound later in
        // onStatusUpdated.
        loadData(false)
    }

    @SuppressLint("CheckResult")
    override fun getRequest(isRefresh: Boolean): Observable<Model<ArticleDetail>> {
        // The detail response itself is passed on unchanged; doOnNext only adds side requests.
        return ApiClient.create(ArticleApi::class.java)
            .getArticleDetail(id)
            .doOnNext { model ->
                if (!model.isSuccess) {
                    // A failed response triggers no side requests.
                    return@doOnNext
                }
                val data = model.data
                // The collect and follow checks run only for logged-in users. They are not awaited
                // and write their flags into the same ArticleDetail instance that the page later
                // reads.
                if (AccountUtils.isLogin()) {
                    ApiClient.create(InteractionApi::class.java)
                        .checkCollect(id)
                        .subscribe(CollectConsumer(data))
                    ApiClient.create(InteractionApi::class.java)
                        .checkFollow(data.mediaUserId, 0)
                        .subscribe(FollowConsumer(data))
                }
                // A read is reported for every successful load, logged in or not, keyed by the
                // device id.
                ApiClient.create(InteractionApi::class.java).addReadCount(data.id, DeviceUtils.getDeviceId()).subscribe()
            }
    }

    @SuppressLint("CheckResult")
    override fun onStatusUpdated(status: LoadingStatus?) {
        // Binding runs only after a successful load that produced data; other statuses are left to
        // the base class.
        if (status != LoadingStatus.SUCCESS) {
            return
        }
        if (!hasData()) {
            return
        }
        Glide.with(this)
            .load(mData.mediaUserLogo)
            .apply(RequestOptions().circleCrop())
            .into(requireView().findViewById<ImageView>(R.id.icon))
        requireView().findViewById<TextView>(R.id.article_title).text = mData.subTitle
        requireView().findViewById<TextView>(R.id.media).text = mData.mediaUserName
        // publishTime is asserted non-null, so a detail without a publish time throws here.
        requireView().findViewById<TextView>(R.id.time).text =
            DateUtils.format(mData.publishTime!!, "yyyy-MM-dd HH:mm:ss")

        if (mData.isFollow) {
            requireView().findViewById<TextView>(R.id.follow).isSelected = true
            requireView().findViewById<TextView>(R.id.follow).text = "已关注"
        } else {
            requireView().findViewById<TextView>(R.id.follow).isSelected = false
            requireView().findViewById<TextView>(R.id.follow).text = "关注"
        }
        requireView().findViewById<ImageView>(R.id.collect).isSelected = mData.isCollect
        requireView().findViewById<TextView>(R.id.comment_count).text =
            mData.commentCount.toString()

        // The article's images are appended to mPictures, and the same list is then given to the
        // adapter.
        val article = mData
        mPictures.addAll(article.contentImgs)
        requireView().findViewById<ViewPager>(R.id.pager).adapter = ImagePagerAdapter(this, mPictures)
        // Keeps mPageIndex and the counter in step with swipes.
        requireView().findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                mPageIndex = position
                renderView()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Restores the page held in mPageIndex, then renders the counter and caption once, since
        // setting the current item does not by itself guarantee a page-selected callback.
        requireView().findViewById<ViewPager>(R.id.pager).setCurrentItem(mPageIndex)
        renderView()
    }

    @OnClick(
        R.id.back,
        R.id.follow,
        R.id.share,
        R.id.collect,
        R.id.comment,
        R.id.media_layout,
        R.id.wonderful
    )
    /**
     * ButterKnife routes taps on the listed views here, and the view id selects the action.
     */
    fun onViewClick(view: View) {
        when (view.id) {

            R.id.back -> {
                // Back closes the whole hosting activity, not just this fragment.
                mActivity.finish()
            }

            R.id.follow -> {
                followMedia()
            }

            R.id.share -> {
                // Shares the article's navigation title, text and share URL.
                val sharePopup = ShareDialog(
                    mActivity,
                    mData.navTitle,
                    mData.contentText,
                    mData.shareUrl,
                    null
                )
                sharePopup.show()
            }

            R.id.collect -> {
                collect(mData.id)
            }

            R.id.comment -> {
                val bundle: Bundle = Bundle()
                // The whole ArticleDetail is passed serialized under DATA_KEY.
                bundle.putSerializable(CommentFragment.DATA_KEY, mData)
                startFragment(
                    BackgroundActivity::class.java, CommentFragment::class.java,
                    bundle
                )
            }

            R.id.media_layout -> {
                MediaDetailHubFragment.start(
                    this,
                    mData.mediaUserId,
                    mData.mediaUserName ?: "",
                    mData.mediaUserLogo
                )
            }

            R.id.wonderful -> {
                // Liking needs no login check here; the request is sent for any user.
                likeArticle()
            }


        }
    }
}
