/*
 * Shows one video article: the id from the arguments drives a detail request, and a successful
 * load fills the player, author row, counts and HTML body from mData. onCreate must run before
 * getRequest so articleId is set. The SUCCESS branch of onStatusUpdated is the only place views
 * are bound and playback starts. After that, click handlers and the toolbar share button read the
 * loaded mData. Like, comment and collect each call the server, then update mData and the matching
 * view only when the response reports success.
 */
package com.soltelor.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import butterknife.OnClick
import com.soltelor.BackgroundActivity
import com.soltelor.bean.ArticleDetail
import com.soltelor.bean.Model
import com.soltelor.dialog.ShareDialog
import com.soltelor.fragment.comment.CommentFragment
import com.soltelor.fragment.live.HtmlImageGetter
import com.soltelor.fragment.login.LoginFragment
import com.soltelor.fragment.me.MediaDetailHubFragment
import com.soltelor.api.ArticleApi
import com.soltelor.api.InteractionApi
import com.briteno.eyeshotapp.R
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.library.base.AccountUtils
import com.library.base.ApiClient
import com.library.base.activitys.BaseActivity
import com.library.base.activitys.CommonActivity
import com.library.base.fragments.BaseFragment
import com.library.base.fragments.LoadingStatus
import com.library.base.dialogplus.LoadingDialog
import com.library.base.softkeyinput.SoftKeyInputHelper
import com.library.base.toast.ToastUtil
import com.library.base.utils.DeviceUtils
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.trello.rxlifecycle3.android.FragmentEvent
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable
import kotlinx.android.synthetic.main.content_video_detail.*
import timber.log.Timber

class VideoDetailFragment : BaseDetailFragment<StandardGSYVideoPlayer, ArticleDetail>() {

    /**
     * Stays null until onCreate finds arguments, and is sent as is to getArticleDetail.
     */
    private var articleId: Long? = null

    override fun clickForFullScreen() {
        // In the full-window player the title text is cleared and hidden, so no title shows over
        // full-screen video.
        detail_player?.fullWindowPlayer?.titleTextView?.text = ""
        detail_player?.fullWindowPlayer?.titleTextView?.visibility = View.GONE
    }

    // Reads mData, so the builder can only be built after a successful load. The cover is the
    // first comma-separated entry of navImg.
    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        // A new thumbnail view is made on each call and filled asynchronously by loadCover.
        val imageView = ImageView(hostActivity)
        // A null navImg becomes "", which loadCover's blank check skips, so the thumbnail stays
        // empty.
        loadCover(imageView, mData.navImg ?: "")
        // Playback is cached while playing and starts once prepared, with no automatic or
        // system-driven rotation and a 1:1 seek ratio.
        return GSYVideoOptionBuilder()
            .setThumbImageView(imageView)
            .setUrl(mData.videoAddr)
            .setCacheWithPlay(true)
            .setVideoTitle(mData.subTitle)
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setRotateWithSystem(false)
            .setThumbPlay(true)
            .setLockLand(false)
            .setStartAfterPrepared(true)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setSeekRatio(1f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SoftKeyInputHelper.attach(hostActivity)
    }

    override fun getDetailOrientationRotateAuto(): Boolean {
        return false
    }

    override fun getContentLayoutResourceId(): Int {
        return R.layout.content_video_detail
    }

    override fun getGSYVideoPlayer(): StandardGSYVideoPlayer? {
        return detail_player
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getLong returns 0 when the key is missing, so arguments without ARG_ID give id 0
        // rather than null.
        arguments?.let { articleId = it.getLong(ARG_ID) }
    }

    @SuppressLint("CheckResult")
    override fun getRequest(isRefresh: Boolean): Observable<Model<ArticleDetail>> {
        // The detail request runs on the io scheduler, is delivered through applySchedulers and is
        // dropped when the fragment is destroyed.
        return ApiClient.create(ArticleApi::class.java)
            .getArticleDetail(articleId)
            .doOnNext {
                // The side requests below fire only for a successful detail, once per emission,
                // and are not tied to the fragment lifecycle.
                if (it.isSuccess) {
                    val bean = it.data
                    // Collect and follow checks need a login; each consumer sets its flag on the
                    // same bean, true unless the response data is -1, and leaves it unchanged on a
                    // failed response.
                    if (AccountUtils.isLogin()) {
                        ApiClient.create(InteractionApi::class.java).checkCollect(articleId).subscribe(CollectStateConsumer(bean))
                        ApiClient.create(InteractionApi::class.java).checkFollow(bean.mediaUserId, 0).subscribe(FollowStateConsumer(bean))
                    }
                    // The read count is reported for every successful load, logged in or not,
                    // keyed by the device id.
                    ApiClient.create(InteractionApi::class.java).addReadCount(bean.id, DeviceUtils.getDeviceId()).subscribe()
                }
            }
            .subscribeOn(BaseFragment.ioScheduler())
            .compose(BaseFragment.applySchedulers())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
    }

    @SuppressLint("CheckResult")
    override fun onStatusUpdated(status: LoadingStatus) {
        // All views below read mData, so nothing is bound until a load succeeds and the views
        // exist.
        if (status == LoadingStatus.SUCCESS && isViewReady()) {
            (activity as CommonActivity).toolbar.title = mData.navTitle
            // The player's own title and back button are hidden because the host toolbar shows the
            // title and handles back.
            detail_player!!.titleTextView.visibility = View.GONE
            detail_player!!.backButton.visibility = View.GONE
            // Runs on this SUCCESS path, the point where mData is loaded, as
            // getGSYVideoOptionBuilder requires; then startPlayLogic begins playback.
            initVideoBuilderMode()
            detail_player!!.startPlayLogic()

            sub_title.text = mData?.mediaUserName
            Glide.with(this)
                .load(mData!!.mediaUserLogo)
                .apply(RequestOptions().circleCrop())
                .into(icon)
            media.text = mData!!.videoTimes.toString()

            // With a null or blank source the line is hidden; otherwise the label is followed by
            // the source in the linked colour.
            if (mData.infoSource.isNullOrBlank()) {
                copyright.visibility = View.GONE
            } else {
                val spanUtils = SpanUtils()
                    .append("信息来源: ")
                    .append(mData.infoSource ?: "")
                    .setForegroundColor(getColorCompat(R.color.linked))
                copyright.text = spanUtils.create()
                copyright.visibility = View.VISIBLE
            }

            if (mData.contentStateText.isNullOrEmpty()) {
                content_state.visibility = View.GONE
            } else {
                // Two full-width spaces are written into mData itself as a first-line indent
                // before display.
                mData.contentStateText = "　　" + mData.contentStateText
                content_state.visibility = View.VISIBLE
                content_state.text = mData.contentStateText
            }

            // contentText must be non-null or this throws; the exact style snippet is removed
            // before parsing, and HtmlImageGetter supplies inline images for the content view.
            content.text = Html.fromHtml(mData!!.contentText!!.replace("<style>img{max-width:100%}</style>", ""),
                Html.FROM_HTML_MODE_LEGACY, HtmlImageGetter(content, true), null)

            read_count.text = mData.viewCount.toString()
            wonderful_count.text = mData.upCount.toString()
            collect.isSelected = mData.isCollect
            comment_count.text = mData.commentCount.toString()
            // Only the IME send action posts a comment and is consumed (true); other actions
            // return false and keep their default handling.
            RxTextView.editorActionEvents(comment_edit) {
                if (it.actionId() == EditorInfo.IME_ACTION_SEND) {
                    postComment()
                    true
                } else {
                    false
                }
            }.subscribe()
        }
    }

    override fun initTopBar(activity: CommonActivity) {
        val toolbar = activity.toolBar
        toolbar.title = ""
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener { hostActivity.onBackPressed() }

        // Inflating with the toolbar as parent but not attached gives the view
        // Toolbar.LayoutParams, which the cast below relies on; gravity END places it at the right
        // edge.
        val shareButton = activity.layoutInflater.inflate(R.layout.toolbar_right_image, toolbar, false) as ImageView
        shareButton.setImageResource(R.drawable.app_assets_images_mainimg_share)
        val lp = shareButton.layoutParams as Toolbar.LayoutParams
        lp.gravity = Gravity.CENTER_VERTICAL or Gravity.END
        toolbar.addView(shareButton)

        shareButton.setOnClickListener {
            // Share reads mData on click, so it depends on a completed load. Only the first image
            // is shared: "a.jpg,b.jpg" gives "a.jpg".
            val img = mData.navImg?.split(",")?.get(0)
            ShareDialog(hostActivity, mData.navTitle, mData.contentText, mData.shareUrl, img).show()
        }
    }

    @OnClick(R.id.sub_title, R.id.icon, R.id.wonderful, R.id.comment, R.id.collect)
    fun onViewClick(view: View) {
        when (view.id) {
            R.id.sub_title, R.id.icon -> {
                // Throws if mediaUserId is null; a null name becomes "".
                val mediaUserId = mData.mediaUserId!!
                val mediaUserName = mData.mediaUserName ?: ""
                MediaDetailHubFragment.start(this@VideoDetailFragment, mediaUserId, mediaUserName, mData.mediaUserLogo)
            }
            R.id.wonderful -> {
                praise()
            }
            R.id.comment -> {
                val bundle = Bundle()
                // The whole loaded article is passed serialized, so the comment screen gets a copy
                // of it as it is at click time.
                bundle.putSerializable(CommentFragment.DATA_KEY, mData)
                startFragment(BackgroundActivity::class.java, CommentFragment::class.java, bundle)
            }
            R.id.collect -> {
                // Throws if mData or its id is null.
                toggleCollect(mData?.id!!)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun postComment() {
        // Unlike toggleCollect, a logged-out user only gets a toast here, not the login screen.
        if (!AccountUtils.isLogin()) {
            ToastUtil.normal(hostActivity, "请先登录").show()
            return
        }
        val content = comment_edit.text.toString()
        // Whitespace-only input such as "   " counts as blank and is rejected before any request.
        if (content.isBlank()) {
            ToastUtil.normal(hostActivity, "请输入评论内容").show()
            return
        }
        // The loading dialog is dismissed in both the success and the error callbacks.
        val loadingDialog = LoadingDialog.show(hostActivity)
        ApiClient.create(InteractionApi::class.java)
            .addComment(0, mData.id, mData.subTitle, content)
            .subscribeOn(BaseFragment.ioScheduler())
            .compose(BaseFragment.applySchedulers())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({
                loadingDialog.dismiss()
                if (!it.isSuccess) {
                    ToastUtil.error(hostActivity, it.message).show()
                } else {
                    comment_edit.setText("")
                    KeyboardUtils.hideSoftInput(comment_edit)
                    ToastUtil.normal(hostActivity, "评论成功").show()
                    // The count is raised locally instead of reloading; a null count stays null.
                    mData.commentCount = mData.commentCount?.plus(1)
                    comment_count.text = mData.commentCount.toString()
                }
            }, {
                Timber.e(it)
                loadingDialog.dismiss()
                ToastUtil.error(hostActivity, it.message.toString()).show()
            })
    }

    @SuppressLint("CheckResult")
    private fun praise() {
        // Three hearts are animated before the request, so they show whatever the server answers.
        flutteringlayout.addHeart()
        flutteringlayout.addHeart()
        flutteringlayout.addHeart()
        val loadingDialog = LoadingDialog.show(hostActivity)
        ApiClient.create(InteractionApi::class.java)
            .addUp(mData.id)
            .subscribeOn(BaseFragment.ioScheduler())
            .compose(BaseFragment.applySchedulers())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({
                loadingDialog.dismiss()
                if (!it.isSuccess) {
                    ToastUtil.error(hostActivity, it.message).show()
                } else {
                    // Same local increment as comments: a null upCount stays null.
                    mData.upCount = mData.upCount?.plus(1)
                    wonderful_count.text = mData.upCount.toString()
                }
            }, {
                Timber.e(it)
                loadingDialog.dismiss()
                ToastUtil.error(hostActivity, it.message ?: "").show()
            })
    }

    private fun loadCover(image: ImageView, url: String?) {
        // Only the first comma-separated entry is loaded, e.g. "a.jpg,b.jpg" gives "a.jpg", while
        // the blank check below tests the whole string.
        val cover = url?.split(",")?.get(0)
        url?.let {
            cover?.let {
                if (url.isNotBlank() && url.isNotEmpty()) {
                    image.scaleType = ImageView.ScaleType.CENTER_CROP
                    // frame takes microseconds, so 3000 * 1000 asks for the frame at 3 seconds
                    // when the cover is decoded from a video; these defaults are set on this
                    // fragment's Glide request manager.
                    Glide.with(this)
                        .applyDefaultRequestOptions(
                            RequestOptions()
                                .frame(3000 * 1000L)
                                .centerCrop()
                        )
                        .load(cover)
                        .into(image)
                }
            }
        }
    }

    /**
     * Logged-out users are sent to the login screen. Otherwise the current collect state is
     * fetched and passed through CollectMapper(id) via flatMap. The local flag flips only when the
     * final response succeeds.
     */
    @SuppressLint("CheckResult")
    private fun toggleCollect(id: Long) {
        if (!AccountUtils.isLogin()) {
            startFragment(BackgroundActivity::class.java, LoginFragment::class.java)
            return
        }
        val loadingDialog = LoadingDialog.show(hostActivity)
        ApiClient.create(InteractionApi::class.java)
            .checkCollect(id)
            .flatMap(CollectMapper(id))
            .subscribeOn(BaseFragment.ioScheduler())
            .compose(BaseFragment.applySchedulers())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({
                loadingDialog.dismiss()
                if (!it.isSuccess) {
                    ToastUtil.normal(hostActivity, it.message).show()
                } else {
                    // The toast reflects the new state: collected after flipping to true,
                    // uncollected after flipping to false.
                    mData.isCollect = !mData.isCollect
                    collect.isSelected = mData.isCollect
                    if (mData.isCollect) {
                        ToastUtil.normal(hostActivity, "收藏成功").show()
                    } else {
                        ToastUtil.normal(hostActivity, "取消收藏成功").show()
                    }
                }
            }, {
                Timber.e(it)
                loadingDialog.dismiss()
                ToastUtil.normal(hostActivity, it.message.toString()).show()
            })
    }

    companion object {
        /**
         * The same key is written by start and read back in onCreate.
         */
        const val ARG_ID = "id"

        @JvmStatic
        @SuppressLint("CheckResult")
        fun start(baseActivity: BaseActivity, id: Long) {
            val bundle = Bundle()
            // The id is stored as a boxed Serializable Long, which getLong in onCreate still reads
            // as a long.
            bundle.putSerializable(ARG_ID, id)
            baseActivity.startFragment(
                BackgroundActivity::class.java,
                VideoDetailFragment::class.java,
                bundle
            )
        }
    }
}
