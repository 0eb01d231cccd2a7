/*
 * Shows one community post chosen by an id and wires every action on it. getRequest supplies the
 * stream that the base detail fragment loads; for a logged-in user it fetches the favorite state
 * before the post. onStatusUpdated then renders mData once loading reports SUCCESS: the header,
 * the text with its links, then either the video or the image list. The id comes from the DATA
 * argument read in onCreate and is reused by the action calls and handed to the tab fragments.
 * Comment posting, sort choice and the only-show-author toggle reach the lists through an
 * ArticleDetailViewModel shared at activity scope.
 */
package com.soltelor.fragment.community.article.detail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.soltelor.App
import com.soltelor.R
import com.soltelor.fragment.BaseDetailFragment
import com.soltelor.bean.CommunityArticle
import com.soltelor.bean.Model
import com.soltelor.dialog.CommentDialog
import com.soltelor.dialog.ShareDialog
import com.soltelor.fragment.community.CommunityDetailFragment
import com.soltelor.fragment.community.article.ArticleNavigator
import com.soltelor.fragment.login.LoginFragment
import com.soltelor.imagepreview.CustomActivity
import com.soltelor.imagepreview.Picture
import com.bumptech.glide.Glide
import com.library.base.AccountUtils
import com.library.base.ApiClient
import com.library.base.activitys.BaseActivity
import com.library.base.activitys.CommonActivity
import com.library.base.dialogplus.LoadingDialog
import com.library.base.fragments.BaseFragment
import com.library.base.fragments.LoadingStatus
import com.library.base.recyclerview.CommonAdapter
import com.library.base.utils.DateUtils
import com.library.base.toast.ToastUtil
import com.library.base.utils.ToolbarUtils
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.dialogplus.DialogPlus
import com.previewlibrary.GPreviewBuilder
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.trello.rxlifecycle3.android.FragmentEvent
import com.umeng.umzid.pro.ArticleDetailViewModel
import com.umeng.umzid.pro.BaseFragmentPagerAdapter
import com.umeng.umzid.pro.CommonViewHolder
import com.umeng.umzid.pro.CommunityApi
import com.umeng.umzid.pro.ContentCommunityArticleDetailBinding
import com.umeng.umzid.pro.ImagePreviewFragment
import com.umeng.umzid.pro.LinkTouchMovementMethod
import io.reactivex.Observable
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import timber.log.Timber

/**
 * The type arguments are the inline player type and the post type; mData, hasData, the loading
 * flow and the video helpers used below are inherited rather than declared here.
 */
class CommunityArticleDetailFragment : BaseDetailFragment<StandardGSYVideoPlayer, CommunityArticle>() {
    /**
     * Assigned in initViews, which onViewCreated calls before super.onViewCreated; being lateinit,
     * any read before that throws UninitializedPropertyAccessException.
     */
    private lateinit var bind: ContentCommunityArticleDetailBinding
    /**
     * Last favorite state reported by the server. getRequest and toggleFavorite write it, and
     * onStatusUpdated copies it into the selected state of the collect button.
     */
    private var isCollected = false

    /**
     * Stays null unless onCreate finds DATA. It is passed as-is to the detail, favorite-state and
     * comment calls, and force-unwrapped when the pager builds a tab.
     */
    private var articleId: Long? = null
    /**
     * Obtained with the host activity as owner, so any fragment of that activity asking
     * ViewModelProvider for ArticleDetailViewModel gets this same instance; that is how sort,
     * filter and refresh signals reach the lists.
     */
    private var viewModel: ArticleDetailViewModel? = null

    // The clicks of input_comment, like, only_show_main and sort reach onViewClick through the
    // ButterKnife binding.
    private fun initViews(view: View) {
        // Binds to the view that already exists rather than inflating a new one.
        bind = ContentCommunityArticleDetailBinding.bind(view)
    }

    /**
     * isRefresh is not read. When logged in, the two calls run in order: communityPostDetail is
     * only subscribed after postFavoriteState emits a non-error model. An error model throws
     * inside flatMap, which becomes an error on the returned Observable, so the detail is never
     * fetched. When logged out, isCollected keeps whatever value it had, false on first load.
     */
    override fun getRequest(isRefresh: Boolean): Observable<Model<CommunityArticle>> {
        if (AccountUtils.isLogin()) { //已登录，先获取收藏状态
            return ApiClient.create(CommunityApi::class.java).postFavoriteState(articleId).flatMap { model ->
                if (model.isError) {
                    throw IllegalArgumentException(model.message)
                }
                // Written as a side effect before the detail arrives, so the value is ready when
                // onStatusUpdated renders the collect button.
                isCollected = model.data
                //返回详情接口流
                ApiClient.create(CommunityApi::class.java).communityPostDetail(articleId)
            }
        } else { //未登录，直接获取详情
            return ApiClient.create(CommunityApi::class.java).communityPostDetail(articleId)
        }
    }

    /**
     * Renders nothing until mData is present, and only the SUCCESS status fills the views. The
     * share, collect and image-row listeners are all set here, so they exist only after a
     * successful load.
     */
    override fun onStatusUpdated(status: LoadingStatus?) {
        if (!hasData()) {
            return
        }
        if (status === LoadingStatus.SUCCESS) {
            // Only landscape videos change the container ratio to height divided by width: 1920 by
            // 1080 gives 1080 / 1920 = 0.5625. A zero dimension skips the division, and portrait
            // or square videos keep the container's own ratio.
            if (mData.videoWidth != 0 && mData.videoHeight != 0 && mData.videoWidth > mData.videoHeight) {
                bind.detailPlayerContainer.setRatio(mData.videoHeight.toFloat() / mData.videoWidth)
            }
            // The extra toolbar icon appears only when the logged-in user is the post's creator;
            // its click opens showOperationMenu, whose single entry leads to deletion.
            if (AccountUtils.isLogin()) {
                val userId = App.getSavedUser().id!!
                if (mData.creator != null && userId == mData.creator) {
                    ToolbarUtils.addMenuIcon(
                        mActivity,
                        (mActivity as CommonActivity).toolbar,
                        R.drawable.ic_list_share
                    ).setOnClickListener { view -> showOperationMenu(view) }
                }
            }
            // The header shows only when notice equals false; any other value hides it.
            if (mData.notice == false) {
                bind.headerLayout.visibility = View.VISIBLE
            } else {
                bind.headerLayout.visibility = View.GONE
            }
            bind.collect.isSelected = isCollected
            bind.postName.text = mData.postName
            Glide.with(mActivity)
                .load(mData.creatorImg)
                .apply(RequestOptions.circleCropTransform())
                .into(bind.avatar)
            bind.creatorName.text = mData.creatorName
            bind.adminTag.visibility =
                if (mData.creatorIsAdmin) View.VISIBLE else View.GONE
            // The text is the prefix plus the community name. Both spans start at the prefix
            // length and end at the current end, so only the name is clickable. With the
            // 4-character prefix and a name of "Cats", the spans cover 4 to 8.
            val source = SpannableStringBuilder("来自: ")
            source.append(mData.communityName)
            source.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // communityId is read when the user taps, not when the span is built, and the
                    // !! throws if it is null at that moment.
                    CommunityDetailFragment.start(mData.communityId!!, this@CommunityArticleDetailFragment)
                }
            }, "来自: ".length, source.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // Turns underlining off over the same range as the ClickableSpan, whose default
            // drawing underlines its text.
            source.setSpan(
                object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                },
                "来自: ".length,
                source.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            // Appended after the spans are set; an INCLUSIVE_EXCLUSIVE span does not grow with
            // text added at its end, so the trailing space stays outside the link.
            source.append(" ")

            //来源
            bind.source.text = source
            // LinkTouchMovementMethod is installed both as the movement method and as the touch
            // listener. The TextView's own focus, click and long-click handling is turned off
            // below, leaving taps to that handler.
            bind.source.movementMethod = LinkTouchMovementMethod.getInstance()
            bind.source.setOnTouchListener(LinkTouchMovementMethod.getInstance())
            bind.source.isFocusable = false
            bind.source.isClickable = false
            bind.source.isLongClickable = false

            // Only a non-null topic name gets a link. The text is "#" + name + "#" followed by the
            // post text, and both spans cover just the hashed part: topic "abc" gives "#abc#", so
            // the spans cover 0 to 5 and the body stays plain.
            if (mData.topicName != null) {
                val topicText =
                    SpannableStringBuilder("#" + mData.topicName + "#" + mData.postText)
                topicText.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // topicId falls back to 0L when null; communityId is force-unwrapped at
                        // tap time.
                        ArticleNavigator.openFromFragment(
                            7,
                            this@CommunityArticleDetailFragment,
                            mData.communityId!!,
                            if (mData.topicId != null) mData.topicId!! else 0L
                        )
                    }
                }, 0, ("#" + mData.topicName + "#").length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                // Its updateDrawState is overridden so the linked color is applied and underlining
                // is turned off for the topic range.
                topicText.setSpan(object : ForegroundColorSpan(getColorCompat(R.color.linked)) {
                    override fun updateDrawState(tp: TextPaint) {
                        tp.color = getColorCompat(R.color.linked)
                        tp.isUnderlineText = false
                    }
                }, 0, ("#" + mData.topicName + "#").length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                bind.postText.text = topicText
                bind.postText.movementMethod = LinkTouchMovementMethod.getInstance()
                bind.postText.setOnTouchListener(LinkTouchMovementMethod.getInstance())
                bind.postText.isFocusable = false
                bind.postText.isClickable = false
                bind.postText.isLongClickable = false
            } else {
                // Without a topic, the body is set as plain text and no link handling is installed
                // on this view.
                bind.postText.text = mData.postText
            }
            // createTime is force-unwrapped and formatted as month/day hour:minute; the view-count
            // label and viewCount are appended after it.
            bind.postInfo.text = DateUtils.format(
                mData.createTime!!, "MM/dd HH:mm"
            ) + " 阅读 " + mData.viewCount

            // Assigned only in the image branch; the adapter and its preview lambda capture this
            // list.
            val imgList: List<String>
            // A postType of 2 selects video; null or any other type falls to the image path. In
            // the video branch the inline player's title and back button are hidden before the
            // builder is applied and playback starts.
            if (mData.postType != null && mData.postType == 2) { //视频
                bind.detailPlayerContainer.visibility = View.VISIBLE
                bind.detailPlayer.visibility = View.VISIBLE
                bind.recyclerView.visibility = View.GONE
                bind.detailPlayer.titleTextView.visibility = View.GONE
                bind.detailPlayer.backButton.visibility = View.GONE
                initVideoBuilderMode()
                bind.detailPlayer.startPlayLogic()
            } else { //非视频
                // All three views are hidden first; the list is shown again only when postImg is
                // non-empty, so a text-only post shows neither player nor images.
                bind.detailPlayerContainer.visibility = View.GONE
                bind.detailPlayer.visibility = View.GONE
                bind.recyclerView.visibility = View.GONE
                if (mData.postImg != null && mData.postImg!!.isNotEmpty()) {
                    bind.recyclerView.visibility = View.VISIBLE
                    // postImg holds comma-separated addresses. Two addresses joined by one comma
                    // give two rows, and Kotlin's split keeps a trailing empty entry, so "a,b,"
                    // gives three.
                    imgList = mData.postImg!!.split(",")
                    val decoration = DividerItemDecoration(
                        mActivity,
                        LinearLayoutManager.VERTICAL
                    )
                    decoration.setDrawable(
                        ContextCompat.getDrawable(hostActivity, R.drawable.divider)!!
                    )
                    bind.recyclerView.addItemDecoration(decoration)
                    bind.recyclerView.layoutManager = LinearLayoutManager(context)
                    bind.recyclerView.adapter =
                        object : CommonAdapter<String>(
                            mActivity, R.layout.item_image,
                            imgList
                        ) {
                            // Each row loads its address with Glide tied to this fragment. Tapping
                            // any row opens the preview of the whole list, starting at that row's
                            // position.
                            override fun convert(holder: CommonViewHolder, item: String, position: Int) {
                                Glide.with(this@CommunityArticleDetailFragment)
                                    .load(item)
                                    .into(holder.getView(R.id.image)!! as ImageView)
                                holder.itemView
                                    .setOnClickListener { view ->
                                        //跳转到预览图片界面
                                        previewImages(imgList, position)
                                    }
                            }

                            // Builds the Picture list in the same order as imgs, so
                            // setCurrentIndex(position) lands on the tapped image. The preview
                            // opens in CustomActivity with ImagePreviewFragment, full screen, with
                            // a dot indicator and drag enabled.
                            private fun previewImages(imgs: List<String>, position: Int) {
                                val list = ArrayList<Picture>()
                                for (img in imgs) {
                                    val picture = Picture()
                                    // The preview loads each address as given, as the list cells do.
                                    picture.url = img
                                    list.add(picture)
                                }
                                GPreviewBuilder.from(mActivity)
                                    .to(CustomActivity::class.java)
                                    .setData(list)
                                    .setFullscreen(true)
                                    .setSingleShowType(false)
                                    .setUserFragment(ImagePreviewFragment::class.java)
                                    .setCurrentIndex(position)
                                    .setSingleFling(false)
                                    .isDisableDrag(false)
                                    .setType(GPreviewBuilder.IndicatorType.Dot)
                                    .start()
                            }
                        }
                }
            }

            //分享
            bind.share.setOnClickListener { view -> showShareDialog(view) }

            //收藏
            bind.collect.setOnClickListener { view -> onFavoriteClicked(view) }
        }
    }

    /**
     * Passes the loaded post's four share fields straight to ShareDialog; no network call is made
     * here.
     */
    private fun showShareDialog(view: View?) {
        ShareDialog(
            mActivity,
            mData.shareTitle,
            mData.shareDesc,
            mData.shareUrl,
            mData.shareIcon
        )
            .show()
    }

    /**
     * Always acts on the currently loaded mData.
     */
    private fun onFavoriteClicked(view: View?) {
        toggleFavorite(mData)
    }

    /**
     * When logged out, this opens the login screen and sends no request. Otherwise it re-reads the
     * server state first and sends the opposite of that, not of the local flag. Example: the
     * server reports true, so isCollected becomes true and postFavorite is sent with false; on
     * success isCollected flips to false and the button is deselected.
     */
    @SuppressLint("CheckResult")
    private fun toggleFavorite(value: CommunityArticle) {
        //收藏
        if (!AccountUtils.isLogin()) {
            startFragment(
                CommonActivity::class.java,
                LoginFragment::class.java
            )
            return
        }
        val loadingDialog = LoadingDialog.show(mActivity)
        ApiClient.create(CommunityApi::class.java).postFavoriteState(value.id)
            .flatMap { model ->
                if (model.isError) {
                    // Thrown inside flatMap, so it reaches the error callback below and the user
                    // sees the generic network message, not model.message.
                    throw IllegalArgumentException(model.message)
                }
                isCollected = model.data
                ApiClient.create(CommunityApi::class.java)
                    .postFavorite(
                        value.id,
                        !model.data
                    )
            }
            .subscribeOn(BaseFragment.ioScheduler())
            .compose(BaseFragment.applySchedulers())
            .compose(
                bindUntilEvent(FragmentEvent.DESTROY)
            )
            .subscribe(
                { model ->
                    loadingDialog.dismiss()
                    // At this point isCollected holds the server state read in flatMap, so
                    // negating it gives the new state that was just requested.
                    if (model.isSuccess) {
                        isCollected = !isCollected
                        bind.collect.isSelected = isCollected
                        ToastUtil.show(
                            this@CommunityArticleDetailFragment,
                            if (isCollected) "收藏成功" else "取消收藏成功"
                        )
                    } else {
                        ToastUtil.show(
                            this@CommunityArticleDetailFragment,
                            model.message
                        )
                    }
                },
                { throwable ->
                    loadingDialog.dismiss()
                    Timber.e(throwable)
                    ToastUtil.show(
                        this@CommunityArticleDetailFragment,
                        "网络异常"
                    )
                })
    }

    /**
     * The ?. chain does nothing when no full-window player exists; otherwise the full-screen title
     * is cleared and hidden, matching the hidden title on the inline player.
     */
    override fun clickForFullScreen() {
        bind.detailPlayer?.fullWindowPlayer?.titleTextView?.text = ""
        bind.detailPlayer?.fullWindowPlayer?.titleTextView?.visibility = View.GONE
    }

    /**
     * Handles only sort, like, only_show_main and input_comment; any other id is ignored.
     */
    fun onViewClick(view: View) {
        when (view.id) {
            R.id.sort -> showSortMenu()
            R.id.like -> likeArticle(mData, view)
            R.id.only_show_main -> {
                // The button's selection and label change first. The new value is sent to the view
                // model only when viewModel and its onlyShowMain are both non-null; otherwise only
                // the label changes.
                bind.onlyShowMain.isSelected = !bind.onlyShowMain.isSelected
                bind.onlyShowMain.text = if (bind.onlyShowMain.isSelected) "查看全部" else "只看楼主"
                if (viewModel == null) return
                if (viewModel!!.onlyShowMain == null) return
                viewModel!!.onlyShowMain.setValue(bind.onlyShowMain.isSelected)
            }
            R.id.input_comment -> {
                val commentDialog = CommentDialog(mActivity)
                // Type 0 goes with postComment's default parentId of 0L, which makes a top-level
                // comment.
                commentDialog.setCommentType(0) //新评论
                commentDialog.setOnSendListener { content -> postComment(content) }
                commentDialog.show()
            }
            else -> {}
        }
    }

    /**
     * A bottom sheet with one entry; position 0 goes to confirmDelete. The header and footer views
     * are looked up from the created dialog after show(), and the footer only dismisses.
     */
    private fun showOperationMenu(view: View) {
        val dialog = DialogPlus.newDialog(mActivity)
            .setHeader(R.layout.dialog_header)
            .setAdapter(
                ArrayAdapter(
                    mActivity, R.layout.dialog_item, R.id.item,
                    listOf("删除")
                )
            )
            .setOnItemClickListener { dialog, o, v, pos ->
                dialog.dismiss()
                when (pos) {
                    0 -> { //删除
                        confirmDelete(mData)
                    }
                }
            }
            .setFooter(R.layout.dialog_footer)
            .setGravity(Gravity.BOTTOM)
            .setMargin(0, 0, 0, 0)
            .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            .create()
        dialog.show()
        val header = dialog
            .headerView.findViewById<TextView>(R.id.header)
        header.text = "选择操作"
        val footer = dialog
            .footerView.findViewById<View>(R.id.footer)
        footer.setOnClickListener { v -> dialog.dismiss() }
    }

    /**
     * On success the like count is raised on the post object in memory and the tapped view is
     * selected; the visible text is not redrawn here. On failure, a server message or the
     * throwable's message is shown.
     */
    @SuppressLint("CheckResult")
    private fun likeArticle(value: CommunityArticle, view: View) {
        val loadingDialog = LoadingDialog.show(mActivity)
        ApiClient.create(CommunityApi::class.java).likePost(value.id)
            .subscribeOn(BaseFragment.ioScheduler())
            .compose(BaseFragment.applySchedulers())
            .compose(
                bindUntilEvent(FragmentEvent.DESTROY)
            )
            .subscribe(
                { model ->
                    loadingDialog.dismiss()
                    if (model.isSuccess) {
                        value.likeCount = value.likeCount!! + 1
                        view.isSelected = true
                        ToastUtil.show(this@CommunityArticleDetailFragment, "点赞成功")
                    } else {
                        ToastUtil.show(
                            this@CommunityArticleDetailFragment,
                            model.message
                        )
                    }
                },
                { throwable ->
                    loadingDialog.dismiss()
                    Timber.e(throwable)
                    ToastUtil.show(
                        this@CommunityArticleDetailFragment,
                        throwable.message
                    )
                })
    }

    //确认删除
    private fun confirmDelete(value: CommunityArticle?) {
        // Nothing is sent until the positive button is pressed. The error and success checks run
        // independently. Success sets RESULT_OK on the host activity and finishes it, so a caller
        // that opened this screen with a requestCode of 0 or more gets that result.
        MaterialDialog.Builder(mActivity)
            .title("确定删除? ")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { dialog, which ->
                dialog.dismiss()
                val loadingDialog = LoadingDialog.show(mActivity)
                ApiClient
                    .create(CommunityApi::class.java)
                    .deletePost(value!!.id) // 删除
                    .subscribeOn(BaseFragment.ioScheduler())
                    .compose(BaseFragment.applySchedulers())
                    .compose(
                        bindUntilEvent(FragmentEvent.DESTROY)
                    )
                    .subscribe(
                        { model ->
                            loadingDialog.dismiss()
                            if (model.isError) {
                                ToastUtil.normal(
                                    mActivity,
                                    model.message
                                )
                                    .show()
                            }
                            if (model.isSuccess) {
                                mActivity.setResult(Activity.RESULT_OK)
                                mActivity.finish()
                                ToastUtil.normal(hostActivity, "删除成功")
                                    .show()
                            }
                        },
                        { throwable ->
                            loadingDialog.dismiss()
                            Timber.e(throwable)
                            ToastUtil.show(this@CommunityArticleDetailFragment, throwable.message)
                        })
            }
            .show()
    }

    /**
     * Blank or whitespace-only content is rejected before any dialog or request. On success,
     * refresh is set to true on the shared view model so observers of refresh can reload; nothing
     * on this screen is reloaded directly.
     */
    @SuppressLint("CheckResult")
    private fun postComment(content: String, parentId: Long = 0L) { //新评论父类为0
        if (content.isBlank()) {
            ToastUtil.show(this, "请输入评论内容")
            return
        }
        val loadingDialog = LoadingDialog.show(mActivity)
        ApiClient
            .create(CommunityApi::class.java)
            .postComment(articleId, parentId, content)
            .subscribeOn(BaseFragment.ioScheduler())
            .compose(BaseFragment.applySchedulers())
            .compose(
                bindUntilEvent(FragmentEvent.DESTROY)
            )
            .subscribe(
                { model ->
                    loadingDialog.dismiss()
                    if (!model.isSuccess) {
                        ToastUtil.show(this@CommunityArticleDetailFragment, model.message)
                        return@subscribe
                    }
                    ToastUtil.show(this@CommunityArticleDetailFragment, "评论成功")
                    viewModel?.refresh?.setValue(true)
                },
                { throwable ->
                    Timber.e(throwable)
                    loadingDialog.dismiss()
                    ToastUtil.show(this@CommunityArticleDetailFragment, throwable.message)
                })
    }

    /**
     * Keeps the player from rotating with the device.
     */
    override fun getDetailOrientationRotateAuto(): Boolean {
        return false
    }

    /**
     * Hands the inline player from the binding to the inherited video code.
     */
    override fun getGSYVideoPlayer(): StandardGSYVideoPlayer? {
        return bind.detailPlayer
    }

    /**
     * Each call builds a new ImageView for the thumbnail. The URL is mData.postVideo as-is, while
     * the thumbnail falls back to "" when it is null.
     */
    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        val imageView = ImageView(mActivity)
        loadVideoThumbnail(imageView, mData.postVideo ?: "")
        return GSYVideoOptionBuilder()
            .setThumbImageView(imageView)
            .setUrl(mData.postVideo)
            .setCacheWithPlay(true)
            .setVideoTitle("")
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

    private fun loadVideoThumbnail(imageView: ImageView, url: String?) {
        // A null or blank URL leaves the thumbnail view empty. getGSYVideoOptionBuilder passes ""
        // when postVideo is null.
        if (url == null || url.isBlank()) return
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // Only the first comma-separated entry is used, with a fixed query suffix appended;
        // "v1.mp4,v2.mp4" loads v1.mp4 plus that suffix.
        Glide.with(this)
            .load(url.split(",")[0] + "?vframe/jpg/offset/0")
            .apply(RequestOptions.centerCropTransform())
            .into(imageView)
    }


    /**
     * The view model is taken from the activity so it is shared with the tab fragments. The
     * soft-input mode resizes the window for the keyboard and starts with it hidden.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(ArticleDetailViewModel::class.java)
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // articleId depends on DATA being present. Without it, articleId stays null. The first
        // load starts once the view is made.
        if (arguments != null && arguments!!.containsKey(DATA)) {
            articleId = arguments?.getLong(DATA, 0)
        }
    }

    /**
     * initViews must run before super.onViewCreated so bind is ready. The tabs and the adapter
     * both report one page and must stay equal in count; ViewPagerHelper then keeps the indicator
     * in step with page scrolling.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews(view)
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
        bind.viewPager.adapter = CommunityPagerAdapter(childFragmentManager)
        bind.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Both branches hide the only-show-author and sort controls, so they stay hidden on
            // every page.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    bind.onlyShowMain.visibility = View.GONE
                    bind.sort.visibility = View.GONE
                } else {
                    bind.onlyShowMain.visibility = View.GONE
                    bind.sort.visibility = View.GONE
                }
            }
        })
        ViewPagerHelper.bind(
            bind.indicator, bind.viewPager
        )
    }

    override fun getContentLayoutResourceId(): Int {
        return R.layout.content_community_article_detail
    }

    override fun initTopBar(activity: CommonActivity) {
    }

    /**
     * Position 0 builds a CommentListFragment and any other position a LikeListFragment, each
     * given articleId under DATA. It requires articleId to have been set in onCreate, or the !!
     * throws.
     */
    inner class CommunityPagerAdapter(fm: FragmentManager) :
        BaseFragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            val fragment: Fragment
            if (position == 0) fragment = CommentListFragment() else fragment =
                LikeListFragment()
            Bundle().apply {
                putLong(DATA, articleId!!)
            }.also {
                fragment.setArguments(it)
            }
            return fragment
        }

        /**
         * Only position 0, the comment list, is ever created; this count must match the navigator
         * count in setupTabs.
         */
        override fun getCount(): Int {
            return 1
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return if (position == 0) "评论" else "点赞"
        }
    }

    override fun getTitle(): String {
        return ""
    }

    /**
     * The three entries map to positions 0, 1 and 2, which are sent as-is to sortType: picking the
     * third entry sends 2. If viewModel is null, the choice is dropped.
     */
    private fun showSortMenu() {
        val dialog = DialogPlus.newDialog(mActivity)
            .setHeader(R.layout.dialog_header)
            .setAdapter(
                ArrayAdapter(
                    mActivity,
                    R.layout.dialog_item,
                    R.id.item, arrayOf("热度", "正序", "倒序")
                )
            )
            .setOnItemClickListener { dialog, item, view, position ->
                dialog.dismiss()
                viewModel?.sortType?.setValue(position)
            }
            .setFooter(R.layout.dialog_footer)
            .setGravity(Gravity.BOTTOM)
            .setMargin(0, 0, 0, 0)
            .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            .create()
        dialog.show()
        val header = dialog
            .headerView.findViewById<TextView>(R.id.header)
        header.text = "选择排序"
        val footer = dialog
            .footerView.findViewById<TextView>(R.id.footer)
        footer.setOnClickListener { v -> dialog.dismiss() }
    }

    /**
     * Builds the tab strip that ViewPagerHelper binds in onViewCreated. Tapping a title moves the
     * pager to that index; gray is the unselected color, and the same fixed value colors both the
     * selected title and the indicator line.
     */
    private fun setupTabs() {
        val commonNavigator = CommonNavigator(mActivity)
        commonNavigator.adapter =
            object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return 1
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val titleView = ColorTransitionPagerTitleView(context)
                    titleView.text = if (index == 0) "评论" else "点赞"
                    titleView.normalColor = Color.GRAY
                    titleView.selectedColor = -0x2ec1c8
                    titleView.setOnClickListener { bind.viewPager.currentItem = index }
                    return titleView
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    val indicator = LinePagerIndicator(context)
                    indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                    indicator.setColors(-0x2ec1c8)
                    return indicator
                }
            }
        bind.indicator.navigator = commonNavigator
    }

    companion object {

        /**
         * Starts CommonActivity hosting this fragment with the id under DATA. The default
         * requestCode of -1 means startActivityForResult delivers no result back.
         */
        @JvmStatic
        fun openFromActivity(articleId: Long, activity: BaseActivity, requestCode: Int = -1) {
            Bundle().apply {
                putLong(DATA, articleId)
            }.also {
                activity.startActivityForResult(BaseActivity.fragmentIntent(activity,
                    CommonActivity::class.java,
                    CommunityArticleDetailFragment::class.java,
                    it),
                    requestCode
                )
            }
        }

        /**
         * Same launch through the fragment's startFragmentForResult, so the caller can receive the
         * RESULT_OK set after a deletion.
         */
        @JvmStatic
        fun openFromFragment(articleId: Long, baseFragment: BaseFragment, requestCode: Int = -1) {
            Bundle().apply {
                putLong(DATA, articleId)
            }.also {
                baseFragment.startFragmentForResult(
                    CommonActivity::class.java,
                    CommunityArticleDetailFragment::class.java,
                    it,
                    requestCode
                )
            }
        }

        /**
         * A single key shared by the launchers, by onCreate when it reads the id, and by the tab
         * fragments' arguments.
         */
        const val DATA = "data"

    }
}
