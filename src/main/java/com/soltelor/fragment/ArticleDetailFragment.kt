/*
 * Shows the detail page for one article. The companion start helpers put the article id into a
 * Bundle, onCreate reads it back, and the DetailFragment base class calls getRequest to load the
 * article. When loading succeeds, onStatusUpdated fills the views from mData and renders the body
 * in a WebView. The click handlers follow the same pattern: check login, show a LoadingDialog, run
 * the request on the io scheduler bound to FragmentEvent.DESTROY, then update mData and the
 * matching view together. Because of that, the next toggle reads the current local state.
 */
package com.soltelor.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.soltelor.App
import com.soltelor.BackgroundActivity
import com.soltelor.api.ArticleApi
import com.soltelor.api.InteractionApi
import com.soltelor.base.DetailFragment
import com.soltelor.bean.ArticleDetail
import com.soltelor.bean.Model
import com.soltelor.dialog.ShareDialog
import com.soltelor.fragment.comment.CommentFragment
import com.soltelor.fragment.login.LoginFragment
import com.soltelor.fragment.me.MediaDetailHubFragment
import com.briteno.eyeshotapp.R
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.reflect.TypeToken
import com.library.base.AccountUtils
import com.library.base.ApiClient
import com.library.base.activitys.BaseActivity
import com.library.base.activitys.CommonActivity
import com.library.base.dialogplus.LoadingDialog
import com.library.base.fragments.BaseFragment
import com.library.base.fragments.LoadingStatus
import com.library.base.softkeyinput.SoftKeyInputHelper
import com.library.base.toast.ToastUtil
import com.library.base.utils.DateUtils
import com.library.base.utils.DeviceUtils
import com.trello.rxlifecycle3.android.FragmentEvent

import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import kotlinx.android.synthetic.main.content_article_detail.*

import timber.log.Timber

class ArticleDetailFragment : DetailFragment<ArticleDetail>() {

    /**
     * ARG_ID is the one key shared by both start helpers and onCreate, so the writer and the
     * reader must keep using this same constant.
     */
    companion object {
        const val ARG_ID = "id"

        /**
         * Both start helpers build the same Bundle and open this fragment inside
         * BackgroundActivity; they differ only in whether an activity or a fragment does the
         * starting.
         */
        @JvmStatic
        fun startFromActivity(activity: BaseActivity, id: Long) {
            val args = Bundle()
            args.putLong(ARG_ID, id)
            activity.startFragment(BackgroundActivity::class.java, ArticleDetailFragment::class.java, args)
        }

        @JvmStatic
        fun startFromFragment(fragment: BaseFragment, id: Long) {
            val args = Bundle()
            args.putLong(ARG_ID, id)
            fragment.startFragment(BackgroundActivity::class.java, ArticleDetailFragment::class.java, args)
        }

        // Page wrapper for the article body; "myContent" is replaced by the article HTML and
        // image taps report the image list to the "hello" JavaScript interface.
        @Suppress("SpellCheckingInspection")
        val HTML_TEMPLATE = """<!DOCTYPE html>
<html lang="zh">
<head>
    <title></title>
    <script
        src="https://code.jquery.com/jquery-3.4.1.slim.min.js"
        integrity="sha256-pasqAKBDmFT4eHoN2ndd6lN370kFiGUFyTiUHWhU7k8="
        crossorigin="anonymous"></script>
    <script>
        ${'$'}(function() {
            ${'$'}('img').css('width', '98%')
            var u = navigator.userAgent
            var isAndroid = u.indexOf('Android') > -1 || u.indexOf('Adr') > -1 //android终端
            var isiOS = !!u.match(/\(i[^;]+;( U;)? CPU.+Mac OS X/) //ios终端
            ${'$'}('img').click(function() {
                var src = ${'$'}(this).attr('src')
                var img_src = []
                var i = 0
                ${'$'}(this).parents('body').find('img').each(function() {
                    img_src[i] = ${'$'}(this).attr('src')
                    i++
                })
                var index
                for (var i = 0; i < img_src.length; i++) {
                    if (src == img_src[i]) {
                        index = i
                    }
                }
                console.log(img_src)
                console.log(src)
                console.log(index)
                if (isAndroid) {
                    img_src = JSON.stringify(img_src)
                    console.log(img_src)
                    hello.imglist(index, img_src)
                } else if (isiOS) {
                    img_src = JSON.stringify(img_src)
                    window.imglist(index, img_src)
                }

            })
        })
    </script>
</head>
<body>
myContent
</body>
</html>"""
    }

    /**
     * Stays null only when the fragment has no arguments at all. If a Bundle exists but lacks
     * ARG_ID, Bundle.getLong returns 0, so articleId becomes 0.
     */
    var articleId: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        articleId = arguments?.getLong(ARG_ID)
        isNestedScroll = false
    }

    @SuppressLint("CheckResult")
    override fun getRequest(isRefresh: Boolean): Observable<Model<ArticleDetail>> {
        return ApiClient.create(ArticleApi::class.java).getArticleDetail(articleId)
            .doOnNext(Consumer {
                // A failed response skips every side request, because data is not used when the
                // call did not succeed.
                if (!it.isSuccess)
                    return@Consumer
                val data = it.data
                if (AccountUtils.isLogin()) {
                    ApiClient.create(InteractionApi::class.java).checkCollect(articleId)
                        .subscribe(CollectConsumer(data))
                    ApiClient.create(InteractionApi::class.java).checkFollow(data.mediaUserId, 0)
                        .subscribe(FollowConsumer(data))
                }
                ApiClient.create(InteractionApi::class.java).addReadCount(data.id, DeviceUtils.getDeviceId()).subscribe()
            })
    }

    @SuppressLint("CheckResult")
    override fun onStatusUpdated(status: LoadingStatus?) {
        // Only a SUCCESS status that comes with data fills the views; loading and error statuses
        // leave them untouched.
        if (status != LoadingStatus.SUCCESS || !hasData()) return
        article_title.text = mData.subTitle
        Glide.with(this)
            .load(mData.mediaUserLogo)
            .apply(RequestOptions().circleCrop())
            .into(icon)
        // The buy button is shown only when ad equals 3. Any other value hides it, for example 0
        // or 1.
        buy.visibility = if (mData.ad == 3) View.VISIBLE else View.GONE
        val webSettings = web_view.settings
        webSettings.javaScriptEnabled = true
        // The name "hello" must match the hello.imglist call inside HTML_TEMPLATE. JavaScript is
        // enabled on the line above so that the template's script can run and reach this
        // interface.
        web_view.addJavascriptInterface(AndroidtoJs(this), "hello")
        // The article HTML replaces the myContent placeholder in the template. The base URL is
        // null, and the page is loaded as UTF-8 text/html.
        web_view.loadDataWithBaseURL(
            null, HTML_TEMPLATE.replace(
                "myContent",
                mData.contentText!!
            ), "text/html", "UTF-8", null
        )
        media.text = mData.mediaUserName
        time.text = DateUtils.format(mData.publishTime!!, "yyyy-MM-dd HH:mm:ss")
        if (mData.infoSource.isNullOrBlank()) {
            copyright.visibility = View.GONE
        } else {
            copyright.text = SpanUtils()
                .append("信息来源: ")
                .append(mData.infoSource ?: "")
                .setForegroundColor(getColorCompat(R.color.linked))
                .create()
            copyright.visibility = View.VISIBLE
        }
        if (mData.contentStateText.isNullOrEmpty()) {
            content_state.visibility = View.GONE
        } else {
            // The prefix is two full-width spaces, which indent the first line of the state text.
            mData.contentStateText = "　　" + mData.contentStateText
            content_state.visibility = View.VISIBLE
            content_state.text = mData.contentStateText
        }
        read_count.text = mData.viewCount.toString()
        wonderful_count.text = mData.upCount.toString()
        // The follow button's label and selected state always change as a pair driven by isFollow;
        // toggleFollow writes the same pair after a successful request.
        if (mData.isFollow) {
            follow.isSelected = true
            follow.text = "已关注"
        } else {
            follow.isSelected = false
            follow.text = "关注"
        }
        collect.isSelected = mData.isCollect
        comment_count.text = mData.commentCount.toString()
    }

    override fun getContentLayoutResourceId(): Int {
        return R.layout.content_article_detail
    }

    /**
     * Adds a share icon at the end of the toolbar. Tapping it opens ShareDialog, passing the first
     * entry of the comma-separated navImg as the image url. For example, "a.jpg,b.jpg" gives
     * "a.jpg", a value without commas is used whole, and a null navImg gives a null url.
     */
    override fun initTopBar(activity: CommonActivity) {
        val toolbar = activity.toolBar
        toolbar.title = "详情"
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener { mActivity.onBackPressed() }
        val imageView = activity.layoutInflater.inflate(
            R.layout.toolbar_right_image,
            toolbar,
            false
        ) as ImageView
        imageView.setImageResource(R.drawable.app_assets_images_mainimg_share)
        (imageView.layoutParams as Toolbar.LayoutParams).gravity = Gravity.END or Gravity.CENTER_VERTICAL
        toolbar.addView(imageView)
        imageView.setOnClickListener {
            val navImg = mData.navImg
            var url: String? = null
            if (navImg != null) {
                val split = navImg.split(",")
                url = split[0]
            }
            ShareDialog(
                mActivity,
                mData.navTitle, mData.contentText, mData.shareUrl, url
            ).show()
        }
    }

    /**
     * ButterKnife binds these view ids to this method. Every branch reads mData, and the !!
     * operators throw if mediaUserId or id is null.
     */
    @OnClick(R.id.media_layout, R.id.follow, R.id.wonderful, R.id.collect, R.id.buy, R.id.comment)
    fun onViewClick(view: View) {
        when (view.id) {
            R.id.media_layout -> {
                // A null mediaUserName is passed on as an empty string, while the logo is passed
                // through unchanged.
                val mediaUserId= mData.mediaUserId!!
                val mediaUserName = mData.mediaUserName
                MediaDetailHubFragment.start(this
                    , mediaUserId, mediaUserName?:"", mData.mediaUserLogo)
            }

            R.id.follow -> toggleFollow()
            R.id.wonderful -> likeArticle()
            R.id.collect -> {
                val id = mData.id
                toggleCollect(id!!)
            }
            R.id.buy -> {
                // adUrl is parsed as a JSON object of string values. The wxId, username and path
                // entries are handed to App.openMiniProgram, and any missing key yields null for
                // that argument.
                val map: Map<String, String> = ApiClient.getGson().fromJson(mData.adUrl,
                    object : TypeToken<Map<String, String>>() {}.type)
                App.openMiniProgram(
                    mActivity,
                    map["wxId"],
                    map["username"],
                    map["path"]
                )
            }

            R.id.comment -> {
                val data = Bundle()
                // The whole ArticleDetail is passed to CommentFragment as a Serializable under
                // CommentFragment.DATA_KEY, so the comment page receives the article without
                // fetching it again.
                data.putSerializable(CommentFragment.DATA_KEY, mData)
                startFragment(
                    BackgroundActivity::class.java,
                    CommentFragment::class.java,
                    data
                )
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun toggleFollow() {
        if (!AccountUtils.isLogin()) {
            startFragment(
                BackgroundActivity::class.java,
                LoginFragment::class.java
            )
            return
        }
        // Both the success consumer and the error consumer dismiss this dialog, so it closes
        // whichever way the request ends.
        val waitDialog = LoadingDialog.show(mActivity)
        ApiClient.create(InteractionApi::class.java).checkFollow(mData.mediaUserId, 0)
            .flatMap(Function {
                if (!it.isSuccess)
                    throw IllegalStateException(it.message)
                if (it.data == -1L)
                    ApiClient.create(InteractionApi::class.java).addFollow(mData.mediaUserId, 0)
                else
                    ApiClient.create(InteractionApi::class.java).cancelFollow(it.data)
            })
            .subscribeOn(BaseActivity.ioScheduler())
            .compose(BaseActivity.applySchedulers())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(Consumer {
                waitDialog.dismiss()
                if (!it.isSuccess) {
                    ToastUtil.show(this, it.message)
                    return@Consumer
                }
                if (mData.isFollow) {
                    mData.isFollow = false
                    follow.text = "关注"
                    follow.isSelected = false
                    ToastUtil.show(this, "取消关注成功")
                } else {
                    mData.isFollow = true
                    follow.text = "已关注"
                    follow.isSelected = true
                    ToastUtil.show(this, "关注成功")
                }
            }, Consumer {
                Timber.e(it)
                waitDialog.dismiss()
                ToastUtil.show(this, it.message ?: "")
            })
    }

    @SuppressLint("CheckResult")
    private fun toggleCollect(id: Long) {
        if (!AccountUtils.isLogin()) {
            startFragment(
                BackgroundActivity::class.java,
                LoginFragment::class.java
            )
            return
        }
        val waitDialog = LoadingDialog.show(mActivity)
        ApiClient.create(InteractionApi::class.java).checkCollect(id)
            .flatMap(Function {
                if (!it.isSuccess)
                    throw IllegalStateException(it.message)
                if (it.data == -1L)
                    ApiClient.create(InteractionApi::class.java).addCollect(id)
                else
                    ApiClient.create(InteractionApi::class.java).cancelCollect(it.data)
            })
            .subscribeOn(BaseFragment.ioScheduler())
            .compose(BaseFragment.applySchedulers())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(Consumer {
                waitDialog.dismiss()
                if (it.isSuccess) {
                    mData.isCollect = !mData.isCollect
                    collect.isSelected = mData.isCollect
                    if (mData.isCollect) {
                        ToastUtil.show(this, "收藏成功")
                    } else {
                        ToastUtil.show(this, "取消收藏成功")
                    }
                } else {
                    ToastUtil.show(this, it.message)
                }

            }, Consumer {
                Timber.e(it)
                waitDialog.dismiss()
                ToastUtil.show(this, it.message.toString())
            })
    }

    @SuppressLint("CheckResult")
    private fun likeArticle() {
        flutteringlayout.addHeart()
        flutteringlayout.addHeart()
        flutteringlayout.addHeart()
        val waitDialog = LoadingDialog.show(mActivity)
        ApiClient.create(InteractionApi::class.java).addUp(mData.id)
            .subscribeOn(BaseFragment.ioScheduler())
            .compose(BaseFragment.applySchedulers())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(Consumer {
                waitDialog.dismiss()
                if (!it.isSuccess) {
                    ToastUtil.error(hostActivity, it.message).show()
                    return@Consumer
                }
                mData.upCount = mData.upCount?.plus(1)
                wonderful_count.text = mData.upCount.toString()
            }, Consumer {
                Timber.e(it)
                waitDialog.dismiss()
                ToastUtil.error(hostActivity, it.message ?: "").show()
            })
    }

    /**
     * Listens for editor actions on comment_edit. The send action is consumed and triggers
     * sendComment; returning false for every other action leaves the default keyboard handling in
     * place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SoftKeyInputHelper.attach(hostActivity)
        RxTextView.editorActionEvents(comment_edit) { textViewEditorActionEvent ->
            if (textViewEditorActionEvent.actionId() == EditorInfo.IME_ACTION_SEND) {
                sendComment()
                return@editorActionEvents true
            }
            false
        }.subscribe()

    }

    @SuppressLint("CheckResult")
    private fun sendComment() {
        if (!AccountUtils.isLogin()) {
            ToastUtil.show(this, "请先登录")
            return
        }
        val content = comment_edit.text.toString()
        if (content.isBlank()) {
            ToastUtil.show(this, "请输入评论内容")
            return
        }
        val waitDialog = LoadingDialog.show(mActivity)
        ApiClient.create(InteractionApi::class.java).addComment(0, mData.id, mData.subTitle, content)
            .subscribeOn(BaseFragment.ioScheduler())
            .compose(BaseFragment.applySchedulers())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(Consumer {
                waitDialog.dismiss()
                if (it.isSuccess) {
                    comment_edit.setText("")
                    KeyboardUtils.hideSoftInput(comment_edit)
                    ToastUtil.show(this, "评论成功")
                    mData?.apply {
                        commentCount = commentCount?.plus(1)
                    }
                    comment_count.text = mData.commentCount.toString()
                } else {
                    ToastUtil.showError(this, it.message)
                }
            }, Consumer {
                Timber.e(it)
                waitDialog.dismiss()
                ToastUtil.showError(this, it.message.toString())
            })

    }
}
