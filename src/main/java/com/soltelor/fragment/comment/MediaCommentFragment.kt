/*
 * Shows every comment on one article as a flat list and lets the user post a new comment, toggle
 * the article's collect state and praise it. onCreate reads the article or its id from the
 * arguments. createRequest then fetches the article detail and its comments, and reorders the
 * comments so each top-level comment is followed by its direct replies. After a successful load,
 * onLoadingStatusChanged syncs the collect icon and wires the keyboard send action to sendComment,
 * which reloads the list when the post succeeds. The request writes articleDetail, and the click
 * and send handlers read it, so those handlers depend on a finished load or a detail passed in.
 */
package com.soltelor.fragment.comment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.soltelor.BackgroundActivity
import com.soltelor.api.ArticleApi
import com.soltelor.api.InteractionApi
import com.soltelor.R
import com.soltelor.base.CommonUnPageListFragment
import com.soltelor.bean.ArticleDetail
import com.soltelor.bean.Comment
import com.soltelor.bean.Model
import com.soltelor.fragment.login.LoginFragment
import com.blankj.utilcode.util.KeyboardUtils
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent
import com.library.base.AccountUtils
import com.library.base.ApiClient
import com.library.base.dialogplus.LoadingDialog
import com.library.base.fragments.BaseFragment
import com.library.base.fragments.LoadingStatus
import com.library.base.recyclerview.MultiItemTypeAdapter
import com.library.base.softkeyinput.SoftKeyInputHelper
import com.library.base.toast.ToastUtil
import com.trello.rxlifecycle3.android.FragmentEvent
import com.umeng.umzid.pro.AdapterWrapper
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import timber.log.Timber

/**
 * Keeps the article detail and its id as shared state. The list rows, request and click handlers
 * all read them.
 */
class MediaCommentFragment : CommonUnPageListFragment<Comment>() {
    private var articleDetail: ArticleDetail? = null
    private var articleId: Long? = null

    override fun onLoadingStatusChanged(status: LoadingStatus?) {
        super.onLoadingStatusChanged(status)
        // Runs only once a detail exists and the load has succeeded, because the collect flag read
        // below comes from that detail.
        if (hasArticleDetail() && status == LoadingStatus.SUCCESS) {
            val collect: ImageView = requireView().findViewById<ImageView>(R.id.collect)
            // The !! throws if the detail carries no collect flag.
            collect.setSelected(articleDetail?.isCollect!!)
            // The predicate decides which editor actions count as handled. The subscription only
            // needs to exist so that the predicate runs for each action.
            RxTextView.editorActionEvents(requireView().findViewById<EditText>(R.id.comment_edit), object : Predicate<TextViewEditorActionEvent> {
                override fun test(textViewEditorActionEvent: TextViewEditorActionEvent): Boolean {
                    // Only the IME send action is handled here. Returning false for any other
                    // action lets the field handle it normally.
                    if (textViewEditorActionEvent.actionId() == EditorInfo.IME_ACTION_SEND) {
                        val text: Editable? = requireView().findViewById<EditText>(R.id.comment_edit).text
                        val content: String = text.toString().trim()
                        if (content.isEmpty()) {
                            ToastUtil.show(this@MediaCommentFragment, "请输入评论内容")
                            // Returns true even for blank input, so the send action is consumed
                            // and the field does not act on it.
                            return true
                        }
                        this@MediaCommentFragment.sendComment(content)
                        return true
                    }
                    return false
                }
            }).subscribe()
        }
    }

    /**
     * Builds the list adapter. Both item delegates share the same items list, which the request
     * fills with top-level comments and replies interleaved.
     */
    override fun createAdapter(): RecyclerView.Adapter<*>? {
        val divider = DividerItemDecoration(this.mActivity, DividerItemDecoration.VERTICAL)
        divider.setDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.divider)!!)
        this.mRecyclerView.addItemDecoration(divider)
        // The adapter receives the fragment's items list itself, so refreshed data reaches both
        // delegates.
        val adapter = MultiItemTypeAdapter<Comment>(this.mActivity, items)
        // Opened with the id alone, the article itself is still loading here.
        val detailId: Long? = articleId
        adapter.addItemViewDelegate(CommentItemDelegate(this, items, detailId))
        adapter.addItemViewDelegate(SubCommentItemDelegate(this, items))
        return AdapterWrapper(adapter, this)
    }

    override fun getLayoutId(): Int {
        return R.layout.content_comment
    }

    override fun getTitle(): String {
        return "全部评论"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaches the soft keyboard helper to the host activity before the comment layout is
        // hidden.
        SoftKeyInputHelper.attach(hostActivity)
        (requireView().findViewById<FrameLayout>(R.id.comment_layout)).setVisibility(View.GONE)
    }

    /**
     * isRefresh is not used, so every load, whether the first one or a refresh, runs the same
     * two-step request: detail first, then comments.
     */
    override fun createRequest(isRefresh: Boolean): Observable<Model<List<Comment>>> {
        val observable: Observable<Model<List<Comment>>> = ApiClient.create(ArticleApi::class.java)
            .getArticleDetail(articleId)
            .flatMap(object : Function<Model<ArticleDetail>, ObservableSource<out Model<List<Comment>>>> {
                override fun apply(it: Model<ArticleDetail>): ObservableSource<out Model<List<Comment>>> {
                    // An error response becomes an exception, so the stream ends with an error and
                    // the comment list is never requested.
                    if (it.isError) {
                        throw IllegalAccessException(it.message)
                    } else {
                        // This is assigned on the request thread before the comment request
                        // starts. hasArticleDetail() turns true from here, which gates
                        // onLoadingStatusChanged.
                        articleDetail = it.data
                        // Comments are requested by the id from the fresh detail response, not by
                        // the id passed in the arguments.
                        return ApiClient.create(InteractionApi::class.java).commentList(articleDetail?.id)
                            .doOnNext { model ->
                                // Group replies under their parent comment, then flatten top-level comments
                                // followed by their replies back into the list
                                val comments = model.data
                                // LinkedHashMap plus per-parent ArrayLists keep the server order,
                                // both of the groups and of the comments inside each group.
                                // Comments with a null parentId fall into their own group.
                                val commentsByParent: MutableMap<Long?, MutableList<Comment>> = LinkedHashMap()
                                if (comments != null) {
                                    val iterator = comments.iterator()
                                    while (true) {
                                        if (!iterator.hasNext()) {
                                            break
                                        }
                                        val comment: Comment = iterator.next()
                                        var children: MutableList<Comment>? =
                                            commentsByParent.get(comment.parentId)
                                        if (children == null) {
                                            children = ArrayList()
                                            commentsByParent.put(comment.parentId, children)
                                        }
                                        children.add(comment)
                                    }
                                }
                                // Second pass: every comment whose id appears as a parent key gets
                                // its group as subComment, including replies that have replies of
                                // their own.
                                if (comments != null) {
                                    val iterator = comments.iterator()
                                    while (true) {
                                        if (!iterator.hasNext()) {
                                            break
                                        }
                                        val comment: Comment = iterator.next()
                                        if (commentsByParent.containsKey(comment.id)) {
                                            comment.subComment = commentsByParent.get(comment.id)
                                        }
                                    }
                                }
                                // parentId 0 marks a top-level comment, the same value sendComment
                                // posts. For example, A(id 1, parent 0), B(id 2, parent 1), C(id
                                // 3, parent 0) and D(id 4, parent 3) come out ordered A, B, C, D.
                                val topLevel: MutableList<Comment>? = commentsByParent.get(0L)
                                // The model's own list is cleared and refilled in place, so the
                                // model passed downstream carries the new order. If no comment has
                                // parent 0, the list ends up empty.
                                comments?.clear()
                                // Only top-level comments and their direct replies are re-added.
                                // Replies to replies, and comments whose parent is not in the
                                // list, are dropped from the output.
                                if (topLevel != null) {
                                    val iterator = topLevel.iterator()
                                    while (true) {
                                        if (!iterator.hasNext()) {
                                            break
                                        }
                                        val comment: Comment = iterator.next()
                                        comments?.add(comment)
                                        val replies = comment.subComment
                                        if (replies != null) {
                                            val replyIterator = replies.iterator()
                                            while (true) {
                                                if (!replyIterator.hasNext()) {
                                                    break
                                                }
                                                comments?.add(replyIterator.next())
                                            }
                                        }
                                    }
                                }
                            }
                            .subscribeOn(BaseFragment.ioScheduler())
                            .compose(BaseFragment.applySchedulers())
                            .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    }
                }
            })
        return observable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A detail passed under DATA replaces the bare id read from ID. Without either, getLong
        // gives 0.
        articleDetail = arguments?.getSerializable(DATA) as ArticleDetail?
        articleId = arguments?.getLong(ID)
        if (articleDetail != null) {
            articleId = articleDetail?.id
        }
    }

    @OnClick(com.briteno.eyeshotapp.R.id.collect, com.briteno.eyeshotapp.R.id.wonderful)
    fun onViewClick(view: View) {
        when (view.id) {
            com.briteno.eyeshotapp.R.id.collect -> {
                // The !! throws if the article detail has not loaded yet and none was passed in.
                this.collectArticle(articleDetail?.id!!)
                return
            }
            com.briteno.eyeshotapp.R.id.wonderful -> this.praiseArticle()
        }
    }

    @SuppressLint("CheckResult")
    private fun collectArticle(id: Long) {
        // A user who is not logged in is sent to the login screen, and no request is made.
        if (!AccountUtils.isLogin()) {
            this.startFragment(
                BackgroundActivity::class.java,
                LoginFragment::class.java
            )
        } else {
            val dialog = LoadingDialog.show(this.hostActivity)
            // Checks the current collect state first. Its result decides whether the follow-up
            // call adds the collect or cancels it.
            ApiClient.create(InteractionApi::class.java).checkCollect(id).flatMap(object : Function<Model<Long>, ObservableSource<out Model<*>>> {
                override fun apply(model: Model<Long>): ObservableSource<out Model<*>> {
                    // A failed check becomes an exception, so the error consumer below dismisses
                    // the dialog and shows the message.
                    if (!model.isSuccess) {
                        throw IllegalStateException(model.message)
                    } else {
                        val data: Long? = model.data
                        // Only -1 takes the addCollect(id) branch. Any other value, including
                        // null, is passed to cancelCollect as is.
                        if (data == null || data != -1L) {
                            return ApiClient.create(InteractionApi::class.java).cancelCollect(model.data)
                        } else {
                            return ApiClient.create(InteractionApi::class.java).addCollect(id)
                        }
                    }
                }
            }).subscribeOn(BaseFragment.ioScheduler()).compose(BaseFragment.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : Consumer<Model<*>> {
                    // On success the local flag is flipped instead of fetched again. For example,
                    // false becomes true, the icon becomes selected and the first message is
                    // shown.
                    override fun accept(model: Model<*>) {
                        dialog.dismiss()
                        if (model.isSuccess) {
                            val detail: ArticleDetail? = articleDetail
                            if (detail != null) {
                                // The !! throws if the flag is null. The detail check only guards
                                // the assignment target.
                                detail.isCollect = !(articleDetail?.isCollect!!)
                            }
                            val collect: ImageView = requireView().findViewById<ImageView>(R.id.collect)
                            collect.isSelected = articleDetail?.isCollect!!
                            if (articleDetail?.isCollect == true) {
                                ToastUtil.normal(hostActivity, "收藏成功").show()
                            } else {
                                ToastUtil.normal(hostActivity, "取消收藏成功").show()
                            }
                        } else {
                            ToastUtil.normal(hostActivity, model.message).show()
                        }
                    }
                }, object : Consumer<Throwable> {
                    // Every failure path dismisses the loading dialog before it shows the error
                    // text.
                    override fun accept(error: Throwable) {
                        Timber.e(error)
                        dialog.dismiss()
                        ToastUtil.normal(hostActivity, error.message.toString()).show()
                    }
                })
        }
    }

    @SuppressLint("CheckResult")
    private fun praiseArticle() {
        val dialog = LoadingDialog.show(this.hostActivity)
        // Sends the praise with the detail's id, which is null if no detail has loaded.
        ApiClient.create(InteractionApi::class.java).addUp(articleDetail?.id)
            .subscribeOn(BaseFragment.ioScheduler())
            .compose(BaseFragment.applySchedulers())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : Consumer<Model<Any>> {
                override fun accept(model: Model<Any>) {
                    dialog.dismiss()
                    if (model.isSuccess) {
                        val detail: ArticleDetail? = articleDetail
                        if (detail != null) {
                            // Only the in-memory count changes. A null count stays null, and 5
                            // becomes 6.
                            detail.upCount = detail.upCount?.plus(1L)
                        }
                    } else {
                        ToastUtil.error(hostActivity, model.message).show()
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(error: Throwable) {
                    Timber.e(error)
                    dialog.dismiss()
                    ToastUtil.error(hostActivity, error.message ?: "").show()
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun sendComment(content: String) {
        val dialog = LoadingDialog.show(this.hostActivity)
        var api: InteractionApi = ApiClient.create(InteractionApi::class.java)
        // Parent 0 posts a top-level comment, matching the 0 key that createRequest uses to pick
        // top-level comments.
        var parentId: Long? = 0L
        var detailId: Long? = articleDetail?.id
        var subTitle: String? = articleDetail?.subTitle
        api.addComment(parentId, detailId, subTitle, content).subscribeOn(BaseFragment.ioScheduler())
            .compose(BaseFragment.applySchedulers())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : Consumer<Model<Any>> {
                override fun accept(model: Model<Any>) {
                    dialog.dismiss()
                    if (model.isSuccess) {
                        val commentEdit: EditText =
                            this@MediaCommentFragment.requireView().findViewById<EditText>(R.id.comment_edit)
                        // On success the input is cleared and the keyboard hidden before the list
                        // reloads.
                        commentEdit.setText("")
                        KeyboardUtils.hideSoftInput(commentEdit)
                        ToastUtil.normal(hostActivity, "评论成功").show()
                        // Runs createRequest again, which also refreshes the article detail, so
                        // the new comment appears in its grouped position.
                        loadData(true)
                    } else {
                        ToastUtil.error(hostActivity, model.message).show()
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(error: Throwable) {
                    Timber.e(error)
                    dialog.dismiss()
                    ToastUtil.error(hostActivity, error.message.toString()).show()
                }
            })
    }

    /**
     * True from onCreate if a detail was passed in, otherwise from the first successful detail
     * response.
     */
    fun hasArticleDetail(): Boolean {
        return articleDetail != null
    }

    companion object {
        /**
         * Argument keys. DATA carries a serialized ArticleDetail, and ID carries a Long article
         * id.
         */
        const val DATA: String = "data"
        const val ID: String = "id"
    }
}
