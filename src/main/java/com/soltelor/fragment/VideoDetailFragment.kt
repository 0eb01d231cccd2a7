package com.soltelor.fragment

import android.annotation.SuppressLint
import android.os.Bundle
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
import com.soltelor.g.ArticleApi
import com.soltelor.g.InteractionApi
import com.briteno.eyeshotapp.R
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.library.base.Api
import com.library.base.UserManager
import com.library.base.activitys.BaseActivity
import com.library.base.activitys.CommonActivity
import com.library.base.fragments.BaseFragment
import com.library.base.fragments.LoadingStatus
import com.library.base.loading.LoadingDialogs
import com.library.base.softkeyinput.SoftKeyboardAdjuster
import com.library.base.tools.ClientId
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.trello.rxlifecycle2.android.FragmentEvent
import e.d.a.e.x0
import f.a.a.c_2
import io.reactivex.Observable
import kotlinx.android.synthetic.main.content_video_detail.*

class VideoDetailFragment : BaseDetailFragment<StandardGSYVideoPlayer, ArticleDetail>() {

    private var articleId: Long? = null

    override fun clickForFullScreen() {
        detail_player?.fullWindowPlayer?.titleTextView?.text = ""
        detail_player?.fullWindowPlayer?.titleTextView?.visibility = View.GONE
    }

    // Reads detail, so the builder can only be built after a successful load. The cover is the
    // first comma-separated entry of navImg.
    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        val imageView = ImageView(baseActivity)
        loadCover(imageView, detail.navImg ?: "")
        return GSYVideoOptionBuilder()
            .setThumbImageView(imageView)
            .setUrl(detail.videoAddr)
            .setCacheWithPlay(true)
            .setVideoTitle(detail.subTitle)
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
        SoftKeyboardAdjuster.attach(baseActivity)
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
        // start() stores the id as a boxed Long, which getLong reads back. Without arguments
        // articleId stays null.
        arguments?.let { articleId = it.getLong(ARG_ID) }
        // The detail is loaded once; pull-to-refresh stays off.
        setRefreshEnabled(false)
    }

    @SuppressLint("CheckResult")
    override fun getRequest(isRefresh: Boolean): Observable<Model<ArticleDetail>> {
        return Api.create(ArticleApi::class.java)
            .getArticleDetail(articleId)
            .R1 {
                if (it.isSuccess) {
                    val bean = it.data
                    // Favourite and follow lookups run only for logged-in users and write their
                    // result into bean. The view record is sent for every visitor, keyed by
                    // ClientId.
                    if (UserManager.isLoggedIn()) {
                        Api.create(InteractionApi::class.java).getCollectId(articleId).x5(CollectStateConsumer(bean))
                        Api.create(InteractionApi::class.java).getFollowId(bean.mediaUserId, 0).x5(FollowStateConsumer(bean))
                    }
                    Api.create(InteractionApi::class.java).addViewRecord(bean.id, ClientId.get()).w5()
                }
            }
            .I4(BaseFragment.ioScheduler())
            .compose(BaseFragment.mainThreadTransformer())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
    }

    @SuppressLint("CheckResult")
    override fun onStatusUpdated(status: LoadingStatus) {
        // All views below read detail, so nothing is bound until a load succeeds and the views
        // exist.
        if (status == LoadingStatus.SUCCESS && isViewReady()) {
            (activity as CommonActivity).toolBar.title = detail.navTitle
            // The inline title and back button are hidden because the toolbar carries the title
            // and navigation.
            detail_player!!.titleTextView.visibility = View.GONE
            detail_player!!.backButton.visibility = View.GONE
            initVideoBuilderMode()
            detail_player!!.startPlayLogic()

            sub_title.text = detail?.mediaUserName
            Glide.with(this)
                .load(detail!!.mediaUserLogo)
                .apply(RequestOptions().h())
                .into(icon)
            media.text = detail!!.videoTimes.toString()

            // A blank source hides the line. Otherwise the source name follows the label in the
            // linked colour.
            if (detail.infoSource.isNullOrBlank()) {
                copyright.visibility = View.GONE
            } else {
                val spanUtils = SpanUtils()
                    .append("信息来源: ")
                    .append(detail.infoSource ?: "")
                    .setForegroundColor(getColorCompat(R.color.linked))
                copyright.text = spanUtils.create()
                copyright.visibility = View.VISIBLE
            }

            // The two full-width spaces act as a first-line indent.
            if (detail.contentStateText.isNullOrEmpty()) {
                content_state.visibility = View.GONE
            } else {
                detail.contentStateText = "　　" + detail.contentStateText
                content_state.visibility = View.VISIBLE
                content_state.text = detail.contentStateText
            }

            // The embedded max-width style rule is removed before the HTML is passed on with an
            // HtmlImageGetter bound to content.
            content.k(detail!!.contentText!!.replace("<style>img{max-width:100%}</style>", ""),
                HtmlImageGetter(content, true))

            read_count.text = detail.viewCount.toString()
            wonderful_count.text = detail.upCount.toString()
            collect.isSelected = detail.isCollect
            comment_count.text = detail.commentCount.toString()
            // Only the IME send action posts and reports the event as handled; other actions fall
            // through to the default handling.
            x0.e(comment_edit) {
                if (it.a() == EditorInfo.IME_ACTION_SEND) {
                    postComment()
                    true
                } else {
                    false
                }
            }.w5()
        }
    }

    override fun initTopBar(activity: CommonActivity) {
        val toolbar = activity.toolBar
        // Left blank until the detail arrives; onStatusUpdated then sets navTitle.
        toolbar.title = ""
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener { baseActivity.onBackPressed() }

        val right = activity.layoutInflater.inflate(R.layout.toolbar_right_image, toolbar, false) as ImageView
        right.setImageResource(R.drawable.app_assets_images_mainimg_share)
        val lp = right.layoutParams as Toolbar.LayoutParams
        lp.gravity = Gravity.CENTER_VERTICAL or Gravity.END
        toolbar.addView(right)

        right.setOnClickListener {
            // Share reads detail on click, so it depends on a completed load. Only the first image
            // is shared: "a.jpg,b.jpg" gives "a.jpg".
            val img = detail.navImg?.split(",")?.get(0)
            ShareDialog(baseActivity, detail.navTitle, detail.contentText, detail.shareUrl, img).show()
        }
    }

    @OnClick(R.id.sub_title, R.id.icon, R.id.wonderful, R.id.comment, R.id.collect)
    fun onViewClick(view: View) {
        when (view.id) {
            R.id.sub_title, R.id.icon -> {
                val mediaUserId = detail.mediaUserId!!
                val mediaUserName = detail.mediaUserName ?: ""
                MediaDetailHubFragment.start(this@VideoDetailFragment, mediaUserId, mediaUserName, detail.mediaUserLogo)
            }
            R.id.wonderful -> {
                praise()
            }
            R.id.comment -> {
                val bundle = Bundle()
                bundle.putSerializable("data", detail)
                startFragmentWithArgs(BackgroundActivity::class.java, CommentFragment::class.java, bundle)
            }
            R.id.collect -> {
                toggleCollect(detail?.id!!)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun postComment() {
        // Login is checked before the text, so a logged-out user gets the login prompt even with
        // an empty box.
        if (!UserManager.isLoggedIn()) {
            c_2.x(baseActivity, "请先登录").show()
            return
        }
        val content = comment_edit.text.toString()
        if (content.isBlank()) {
            c_2.x(baseActivity, "请输入评论内容").show()
            return
        }
        val splash = LoadingDialogs.show(baseActivity)
        Api.create(InteractionApi::class.java)
            .addComment(0, detail.id, detail.subTitle, content)
            .I4(BaseFragment.ioScheduler())
            .compose(BaseFragment.mainThreadTransformer())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .y5({
                splash.l()
                if (!it.isSuccess) {
                    c_2.u(baseActivity, it.message).show()
                } else {
                    comment_edit.setText("")
                    KeyboardUtils.hideSoftInput(comment_edit)
                    c_2.x(baseActivity, "评论成功").show()
                    // The count is bumped locally after the server accepts the comment, so the
                    // detail is not fetched again.
                    detail.commentCount = detail.commentCount?.plus(1)
                    comment_count.text = detail.commentCount.toString()
                }
            }, {
                k.a.c_2.f(it)
                splash.l()
                c_2.u(baseActivity, it.message.toString()).show()
            })
    }

    @SuppressLint("CheckResult")
    private fun praise() {
        // Three flutter animations start before the request and run whatever its outcome.
        flutteringlayout.addFlutter()
        flutteringlayout.addFlutter()
        flutteringlayout.addFlutter()
        val splash = LoadingDialogs.show(baseActivity)
        Api.create(InteractionApi::class.java)
            .addUpCount(detail.id)
            .I4(BaseFragment.ioScheduler())
            .compose(BaseFragment.mainThreadTransformer())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .y5({
                splash.l()
                if (!it.isSuccess) {
                    c_2.u(baseActivity, it.message).show()
                } else {
                    // On success the local count goes up by one instead of being re-read from the
                    // server.
                    detail.upCount = detail.upCount?.plus(1)
                    wonderful_count.text = detail.upCount.toString()
                }
            }, {
                k.a.c_2.f(it)
                splash.l()
                c_2.u(baseActivity, it.message ?: "").show()
            })
    }

    private fun loadCover(image: ImageView, url: String?) {
        // An empty navImg splits to a single empty entry, which the blank check below skips.
        val cover = url?.split(",")?.get(0)
        url?.let {
            cover?.let {
                if (url.isNotBlank() && url.isNotEmpty()) {
                    image.scaleType = ImageView.ScaleType.CENTER_CROP
                    Glide.with(this)
                        .V(
                            RequestOptions()
                                .frame(3000 * 1000L)
                                .d()
                        )
                        .load(cover)
                        .into(image)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun toggleCollect(id: Long) {
        // Unlike commenting, a logged-out tap here opens the login screen.
        if (!UserManager.isLoggedIn()) {
            startFragment(BackgroundActivity::class.java, LoginFragment::class.java)
            return
        }
        val splash = LoadingDialogs.show(baseActivity)
        // The current favourite state is looked up first. CollectMapper then either adds or
        // cancels, so one tap always toggles the server state.
        Api.create(InteractionApi::class.java)
            .getCollectId(id)
            .e2(CollectMapper(id))
            .I4(BaseFragment.ioScheduler())
            .compose(BaseFragment.mainThreadTransformer())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .y5({
                splash.l()
                if (!it.isSuccess) {
                    c_2.x(baseActivity, it.message).show()
                } else {
                    // The local flag is flipped, not re-read. It stays correct only while
                    // isCollect matches the state the lookup found.
                    detail.isCollect = !detail.isCollect
                    collect.isSelected = detail.isCollect
                    if (detail.isCollect) {
                        c_2.x(baseActivity, "收藏成功").show()
                    } else {
                        c_2.x(baseActivity, "取消收藏成功").show()
                    }
                }
            }, {
                k.a.c_2.f(it)
                splash.l()
                c_2.x(baseActivity, it.message.toString()).show()
            })
    }

    companion object {
        const val ARG_ID = "id"

        @JvmStatic
        @SuppressLint("CheckResult")
        fun start(baseActivity: BaseActivity, id: Long) {
            val bundle = Bundle()
            // Stored as Serializable; onCreate reads it back with getLong.
            bundle.putSerializable(ARG_ID, id)
            baseActivity.startFragment(
                BackgroundActivity::class.java,
                VideoDetailFragment::class.java,
                bundle
            )
        }
    }
}
