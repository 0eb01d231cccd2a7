/*
 * Shows an article's comments under a header with the article's subtitle and its media author's
 * logo, and lets the user post a comment, collect or uncollect the article, and like it. onCreate
 * reads the article from the arguments. createRequest then fetches its comments, and
 * CommentGrouper reorders each page in place so every top-level comment is followed by its direct
 * replies. The adapter built in createAdapter stacks item delegates under a header wrapper. Each
 * network action shows a loading dialog, is bound to the fragment's DESTROY event and reports its
 * outcome with a toast.
 */
package com.soltelor.fragment.comment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.soltelor.BackgroundActivity
import com.soltelor.api.InteractionApi
import com.soltelor.R
import com.soltelor.base.CommonUnPageListFragment
import com.soltelor.bean.ArticleDetail
import com.soltelor.bean.Comment
import com.soltelor.bean.Model
import com.soltelor.bean.Result
import com.soltelor.fragment.login.LoginFragment
import com.soltelor.fragment.me.MediaDetailHubFragment
import com.blankj.utilcode.util.KeyboardUtils
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.widget.RxTextView
import com.library.base.AccountUtils
import com.library.base.ApiClient
import com.library.base.dialogplus.LoadingDialog
import com.library.base.fragments.BaseFragment
import com.library.base.toast.ToastUtil
import com.library.base.recyclerview.MultiItemTypeAdapter
import com.trello.rxlifecycle3.android.FragmentEvent
import com.umeng.umzid.pro.AdapterWrapper
import com.umeng.umzid.pro.CommonViewHolder
import com.umeng.umzid.pro.HeaderWrapperAdapter

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Supplies the layout, title, adapter and request that the unpaged list base class works with.
 * articleDetail is the state shared by the header, the request and every user action.
 */
class CommentFragment : CommonUnPageListFragment<Comment>() {
    /**
     * Stays null until onCreate reads the argument. The adapter, onViewCreated, toggleCollect and
     * the click handler assert it non-null, so the fragment has to be started with DATA_KEY set.
     * toggleCollect and likeArticle mutate it in place.
     */
    var articleDetail: ArticleDetail? = null

    override fun getLayoutId() = R.layout.content_comment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The article comes from the DATA_KEY argument and must be set before loadData. The id
            // is read by createRequest, and the adapter and the view setup require a non-null
            // article.
            articleDetail = it.getSerializable(DATA_KEY) as ArticleDetail?
        }
    }

    override fun getTitle() = "全部评论"

    override fun createAdapter(): RecyclerView.Adapter<*>? {
        // The adapter and both delegates get the same items list, so they see the order
        // CommentGrouper produced.
        val inner = MultiItemTypeAdapter<Comment>(hostActivity, items)

        val decoration = DividerItemDecoration(hostActivity, LinearLayoutManager.VERTICAL)
        decoration.setDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.divider)!!)
        mRecyclerView.addItemDecoration(decoration)

        // Of the two delegates, only the comment delegate also receives the article id.
        inner.addItemViewDelegate(CommentItemDelegate(this, items, articleDetail!!.id))
        inner.addItemViewDelegate(SubCommentItemDelegate(this, items))

        // showHeader returns true unconditionally, so the article header is present even when
        // there are no comments.
        val header = object : HeaderWrapperAdapter<Result<*>>(inner, 100) {
            override fun showHeader() = true

            override fun getHeaderLayoutId(): Int {
                return R.layout.item_comment_header
            }

            override fun bindHeader(holder: CommonViewHolder, position: Int) {
                // Header fields are read from articleDetail at bind time, so a rebind picks up
                // later changes to the article.
                holder.setText(R.id.content, articleDetail?.subTitle)

                Glide.with(this@CommentFragment)
                        .load(articleDetail?.mediaUserLogo)
                        .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                        .into(holder.getView(R.id.media_user) as ImageView)
                // Opening the media author's page asserts mediaUserId is non-null; a missing name
                // is passed as an empty string.
                holder.setOnClickListener(R.id.media_user) { v ->
                    MediaDetailHubFragment.start(this@CommentFragment, articleDetail?.mediaUserId!!,
                                                articleDetail?.mediaUserName ?: "",
                                                articleDetail?.mediaUserLogo)
                }
            }
        }

        return AdapterWrapper(header, this)
    }

    /**
     * Runs as a side effect on each fetched page and rewrites the page list in place, so
     * downstream code receives the regrouped order. It does nothing when data is null.
     */
    object CommentGrouper : Consumer<Model<List<Comment>>> {
        override fun accept(modelCommentPage: Model<List<Comment>>) {
            val page = modelCommentPage.data as MutableList<Comment>?
            val categoryComments = LinkedHashMap<Long?,
                    MutableList<Comment>>() // key 是父评论的id
            // Groups comments by parentId. LinkedHashMap keeps each group in server order, and a
            // missing parentId becomes a null key.
            page?.forEach {
                categoryComments.getOrPut(it.parentId) { ArrayList() }.add(it)
            }

            // 给每项评论设置它的子评论
            page?.forEach {
                // Any comment whose id is some other comment's parentId gets that group as its
                // subComment, at every nesting depth.
                if (categoryComments.containsKey(it.id)) { // 填充子评论
                    val comments = categoryComments[it.id]
                    it.subComment = comments
                }
            }

            // 然后将所有父评论和其子评论放到一起形成一个列表（这时顶级的父评论排在前面）
            val topComments = categoryComments[0]    // 顶级评论
            // The list is rebuilt from the group under parent id 0, each top comment followed by
            // its own subComment entries. For example, A(id 1, parent 0), B(id 2, parent 1), C(id
            // 3, parent 0) gives groups {0:[A,C], 1:[B]}, then A.subComment=[B], then the page
            // becomes [A, B, C].
            page?.clear()
            topComments?.forEach { parentComment ->
                page?.add(parentComment)
                val subComment = parentComment.subComment
                subComment?.forEach {
                    page?.add(it)
                }
            }
        }
    }

    override fun createRequest(isRefresh: Boolean): Observable<Model<List<Comment>>> {
        // isRefresh is not used, because the list is unpaged and every load fetches the article's
        // full comment list. Grouping sits upstream of the scheduler transformers, and the
        // subscription is dropped when the fragment is destroyed.
        return ApiClient.create(InteractionApi::class.java)
                .commentList(articleDetail?.id)
                .doOnNext(CommentGrouper)
                .subscribeOn(BaseFragment.ioScheduler())
                .compose(BaseFragment.applySchedulers<Model<List<Comment>>>())
                .compose(bindUntilEvent<Model<List<Comment>>>(FragmentEvent.DESTROY))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The soft-key helper is attached to the host activity before the input view is looked up.
        com.library.base.softkeyinput.SoftKeyInputHelper.attach(hostActivity)
        val commentLayout = view.findViewById<FrameLayout>(R.id.comment_layout)
        // The comment bar is hidden when the view is created.
        commentLayout.visibility = View.GONE

        val collect = view.findViewById<ImageView>(R.id.collect)
        // The collect icon's selected state mirrors the article's current isCollect flag.
        collect.isSelected = articleDetail!!.isCollect

        // Handles the IME "send" action of the comment input
        RxTextView.editorActionEvents(view.findViewById<EditText>(R.id.comment_edit)) {
                    // The lambda is the handled predicate. Only the send action is consumed
                    // (returns true); other editor actions fall through to default handling.
                    if (it.actionId() == EditorInfo.IME_ACTION_SEND) {
                        val commentEdit = view.findViewById<EditText>(R.id.comment_edit)
                        val content = commentEdit.text.toString().trim()
                        // Input is trimmed first, so whitespace-only text shows the prompt toast
                        // and no request is made.
                        if (content.isEmpty()) {
                            ToastUtil.normal(hostActivity, "请输入评论内容").show()
                        } else {
                            sendComment(content)
                        }
                        true
                    } else false
                }
                .subscribe()
    }

    @SuppressLint("CheckResult")
    private fun toggleCollect(id: Long) {
        // A logged-out user is sent to the login screen and the method returns before any dialog
        // or request.
        if (!AccountUtils.isLogin()) {
            startFragment(BackgroundActivity::class.java, LoginFragment::class.java)
            return
        }

        val loadingDialog = LoadingDialog.show(hostActivity)
        // The collect state is checked first, and the result decides the follow-up call. A failed
        // check throws, which routes to the error callback.
        ApiClient.create(InteractionApi::class.java).checkCollect(id)
                    .flatMap(io.reactivex.functions.Function { model ->
                            if (model.isSuccess) {
                                // A data value of -1 leads to addCollect with the article id. Any
                                // other value, null included, is passed to cancelCollect.
                                if (model.data == null || model.data != -1L) {
                                    ApiClient.create(InteractionApi::class.java).cancelCollect(model.data)
                                } else {
                                    ApiClient.create(InteractionApi::class.java).addCollect(id)
                                }
                            } else {
                                throw IllegalStateException(model.message)
                            }
                        })
                .subscribeOn(BaseFragment.ioScheduler())
                .compose(BaseFragment.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe({ model ->
                    loadingDialog.dismiss()
                    if (model.isSuccess) {
                        // On success the local flag is flipped rather than re-read from the
                        // server, and the icon and toast follow the new value.
                        articleDetail?.let { it.isCollect = !it.isCollect }

                        val collect = requireView().findViewById<ImageView>(R.id.collect)
                        collect.isSelected = articleDetail!!.isCollect
                        if (articleDetail!!.isCollect) {
                            ToastUtil.normal(hostActivity, "收藏成功").show()
                        } else {
                            ToastUtil.normal(hostActivity, "取消收藏成功").show()
                        }
                    } else {
                        ToastUtil.normal(hostActivity, model.message).show()
                    }
                }, { e ->
                    Timber.e(e)
                    // The dialog is dismissed on both the success and error paths, so a failure
                    // never leaves it showing.
                    loadingDialog.dismiss()
                    ToastUtil.normal(hostActivity, e.message.toString()).show()
                })
    }

    @SuppressLint("CheckResult")
    private fun sendComment(content: String) {
        val loadingDialog = LoadingDialog.show(hostActivity)

        // Posts the trimmed content together with the article's id and subtitle.
        ApiClient.create(InteractionApi::class.java)
                .addComment(0, articleDetail?.id, articleDetail?.subTitle, content)
                .subscribeOn(BaseFragment.ioScheduler()).compose(BaseFragment.applySchedulers()).compose(bindUntilEvent(FragmentEvent.DESTROY))
             .subscribe({ model ->
                 loadingDialog.dismiss()
                 if (model.isSuccess) {
                     val commentEdit = requireView().findViewById<EditText>(R.id.comment_edit)
                     commentEdit.setText("")
                     KeyboardUtils.hideSoftInput(requireView().findViewById(R.id.comment_edit))
                     ToastUtil.normal(hostActivity, "评论成功").show()
                     // After a successful post, the input is cleared, the keyboard is hidden and
                     // the list is reloaded as a refresh so the new comment appears.
                     loadData(true)
                 } else {
                     ToastUtil.error(hostActivity, model.message).show()
                 }
             }, { e ->
                 Timber.e(e)
                 loadingDialog.dismiss()
                 ToastUtil.error(hostActivity, e.message.toString()).show()
             })
    }

    @SuppressLint("CheckResult")
    private fun likeArticle() {
        val loadingDialog = LoadingDialog.show(hostActivity)
        ApiClient.create(InteractionApi::class.java)
                .addUp(articleDetail?.id)
                .subscribeOn(BaseFragment.ioScheduler()).compose(BaseFragment.applySchedulers()).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe({ model ->
                    loadingDialog.dismiss()
                    if (model.isSuccess) {
                        // The like count is bumped locally only on success. If upCount is null it
                        // stays null.
                        articleDetail?.upCount = articleDetail?.upCount?.plus(1)
                    } else {
                        ToastUtil.error(hostActivity, model.message).show()
                    }
                }, { e ->
                    Timber.e(e)
                    loadingDialog.dismiss()
                    ToastUtil.error(hostActivity, e.message ?: "").show()
                })
    }

    @OnClick(R.id.collect, R.id.wonderful)
    fun onViewClick(view: View) {
        when (view.id) {
            R.id.collect -> {
                // The collect click asserts the article id is non-null. The like action is not
                // login-gated here.
                toggleCollect(articleDetail?.id!!)
            }
            R.id.wonderful -> {
                likeArticle()
            }
        }
    }

    fun isRefreshEnabled(): Boolean {
        return true
    }

    companion object {

        /**
         * The argument key under which callers must put the serializable ArticleDetail read in
         * onCreate.
         */
        const val DATA_KEY = "data"

    }
}
