package com.soltelor.fragment.comment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.soltelor.BackgroundActivity
import com.soltelor.R
import com.soltelor.base.CommonUnPageListFragment
import com.soltelor.bean.ArticleDetail
import com.soltelor.bean.Comment
import com.soltelor.bean.Model
import com.soltelor.fragment.login.LoginFragment
import com.blankj.utilcode.util.KeyboardUtils
import com.library.base.Api
import com.library.base.LoginManager
import com.library.base.fragments.BaseFragment
import com.library.base.fragments.LoadingStatus
import com.library.base.recyclerview.MultiItemTypeAdapter
import com.library.base.softkeyinput.SoftKeyInputHelper
import com.trello.rxlifecycle3.android.FragmentEvent
import com.umeng.umzid.pro.am0
import com.umeng.umzid.pro.az0
import com.umeng.umzid.pro.b01
import com.umeng.umzid.pro.bl0
import com.umeng.umzid.pro.hm0
import com.umeng.umzid.pro.in0
import com.umeng.umzid.pro.jf1
import com.umeng.umzid.pro.pe
import com.umeng.umzid.pro.qe
import com.umeng.umzid.pro.ql0
import com.umeng.umzid.pro.qz0
import com.umeng.umzid.pro.yz0
import io.reactivex.Observable
import io.reactivex.ObservableSource

class MediaCommentFragment : CommonUnPageListFragment<Comment>() {
    private var articleDetail: ArticleDetail? = null
    private var articleId: Long? = null

    override fun onLoadStatus(status: LoadingStatus?) {
        super.onLoadStatus(status)
        // Runs only after a successful load with detail present, because isCollect is read with !!
        // and throws if it is null.
        if (hasArticleDetail() && status == LoadingStatus.SUCCESS) {
            val collect: ImageView = requireView().findViewById<ImageView>(R.id.collect)
            collect.setSelected(articleDetail?.isCollect!!)
            bl0.e(requireView().findViewById<EditText>(R.id.comment_edit), object : b01<ql0> {
                override fun test(textViewEditorActionEvent: ql0): Boolean {
                    // 4 is EditorInfo.IME_ACTION_SEND
                    if (textViewEditorActionEvent.a() == 4) {
                        val text: Editable? = requireView().findViewById<EditText>(R.id.comment_edit).text
                        val content: String = text.toString().trim()
                        if (content.isEmpty()) {
                            hm0.d(this@MediaCommentFragment, "请输入评论内容")
                            return true
                        }
                        this@MediaCommentFragment.sendComment(content)
                        return true
                    }
                    return false
                }
            }).B5()
        }
    }

    override fun createAdapter(): RecyclerView.Adapter<*>? {
        val divider = DividerItemDecoration(this.mActivity, 1)
        divider.setDrawable(this.getDrawableCompat(R.drawable.divider))
        this.mRecyclerView.n(divider)
        val adapter = MultiItemTypeAdapter<Comment>(this.mActivity, items)
        // createAdapter needs articleDetail already set. The !! throws otherwise.
        val detailId: Long? = articleDetail!!.id
        adapter.addItemViewDelegate(CommentClickListener(this, items, detailId))
        adapter.addItemViewDelegate(CommentLongClickListener(this, items))
        return in0(adapter, this)
    }

    override fun getLayoutRes(): Int {
        return R.layout.content_comment
    }

    protected override fun getTitleText(): String {
        return "全部评论"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SoftKeyInputHelper.assist(mActivity)
        (requireView().findViewById<FrameLayout>(R.id.comment_layout)).setVisibility(View.GONE)
    }

    override fun requestComments(isRefresh: Boolean): Observable<Model<List<Comment>>> {
        val observable: Observable<Model<List<Comment>>> = Api.create(qe::class.java)
            .q(articleId)
            .j2(object : yz0<Model<ArticleDetail>, ObservableSource<out Model<List<Comment>>>> {
                override fun apply(it: Model<ArticleDetail>): ObservableSource<out Model<List<Comment>>> {
                    // Throwing here ends the stream with an error, so the comment request is never
                    // made.
                    if (it.isError) {
                        throw IllegalAccessException(it.message)
                    } else {
                        // This is assigned on the request thread before the comment request
                        // starts. hasArticleDetail() turns true from here, which gates
                        // onLoadStatus.
                        articleDetail = it.data
                        return Api.create(pe::class.java).a(articleDetail?.id)
                            .W1 { model ->
                                // Group replies under their parent comment, then flatten top-level comments
                                // followed by their replies back into the list
                                val comments = model.data
                                // LinkedHashMap keeps groups in first-seen order, and each group
                                // keeps server order, so the output order follows the response.
                                val commentsByParent: MutableMap<Long?, MutableList<Comment>> = LinkedHashMap()
                                // A null data list skips grouping and yields an empty result model
                                // instead of failing.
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
                                if (comments != null) {
                                    val iterator = comments.iterator()
                                    while (true) {
                                        if (!iterator.hasNext()) {
                                            break
                                        }
                                        val comment: Comment = iterator.next()
                                        // A comment only gets subComment when at least one other
                                        // comment names its id as parentId. Otherwise the field is
                                        // left as received.
                                        if (commentsByParent.containsKey(comment.id)) {
                                            comment.subComment = commentsByParent.get(comment.id)
                                        }
                                    }
                                }
                                // Only the group keyed 0L is re-emitted, so 0 marks a top-level
                                // comment. For example, A(id 1, parent 0), B(id 2, parent 1) and
                                // C(id 3, parent 0) become A, B, C. A reply to a reply, or a reply
                                // whose parent is not in the response, is not added back.
                                val topLevel: MutableList<Comment>? = commentsByParent.get(0L)
                                // The list is cleared in place and refilled. The grouped
                                // ArrayLists are separate copies of the references, so clearing
                                // here does not empty topLevel.
                                comments?.clear()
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
                            .N4(BaseFragment.ioScheduler())
                            .q0(BaseFragment.observeOnMainThread())
                            .q0(bindUntilEvent(FragmentEvent.DESTROY))
                    }
                }
            })
        return observable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getSerializable returns null when "data" is absent. getLong returns 0 when "id" is
        // absent.
        articleDetail = arguments?.getSerializable("data") as ArticleDetail?
        articleId = arguments?.getLong("id")
        // A passed-in detail takes precedence over the "id" argument for the first request.
        if (articleDetail != null) {
            articleId = articleDetail?.id
        }
        // Loading starts in onCreate, before the view exists. View lookups therefore wait for
        // onLoadStatus.
        loadData(false)
    }

    @OnClick(com.briteno.eyeshotapp.R.id.collect, com.briteno.eyeshotapp.R.id.wonderful)
    fun onViewClick(view: View) {
        when (view.id) {
            com.briteno.eyeshotapp.R.id.collect -> {
                this.collectArticle(articleDetail?.id!!)
                return
            }
            com.briteno.eyeshotapp.R.id.wonderful -> this.praiseArticle()
        }
    }

    @SuppressLint("CheckResult")
    private fun collectArticle(id: Long) {
        // Without a login no request is made; the login screen opens instead.
        if (!LoginManager.isLoggedIn()) {
            this.startFragment(
                BackgroundActivity::class.java,
                LoginFragment::class.java
            )
        } else {
            val dialog = am0.c(this.mActivity)
            Api.create(pe::class.java).d(id).j2(object : yz0<Model<Long>, ObservableSource<out Model<*>>> {
                override fun apply(model: Model<Long>): ObservableSource<out Model<*>> {
                    if (!model.isSuccess) {
                        throw IllegalStateException(model.message)
                    } else {
                        val data: Long? = model.data
                        // Only -1 takes the p(id) branch. Any other value, including null, is
                        // passed to e as is.
                        if (data == null || data != -1L) {
                            return Api.create(pe::class.java).e(model.data)
                        } else {
                            return Api.create(pe::class.java).p(id)
                        }
                    }
                }
            }).N4(BaseFragment.ioScheduler()).q0(BaseFragment.observeOnMainThread())
                .q0(bindUntilEvent(FragmentEvent.DESTROY))
                .D5(object : qz0<Model<*>> {
                    override fun accept(model: Model<*>) {
                        // The dialog is dismissed in both the result and error handlers. If the
                        // fragment is destroyed first, bindUntilEvent stops both.
                        dialog.dismiss()
                        if (model.isSuccess) {
                            val detail: ArticleDetail? = articleDetail
                            if (detail != null) {
                                // The local flag flips only on a successful response, so the icon
                                // stays in step with the server's answer.
                                detail.isCollect = !(articleDetail?.isCollect!!)
                            }
                            val collect: ImageView = requireView().findViewById<ImageView>(R.id.collect)
                            collect.isSelected = articleDetail?.isCollect!!
                            if (articleDetail?.isCollect == true) {
                                az0.x(mActivity, "收藏成功").show()
                            } else {
                                az0.x(mActivity, "取消收藏成功").show()
                            }
                        } else {
                            az0.x(mActivity, model.message).show()
                        }
                    }
                }, object : qz0<Throwable> {
                    override fun accept(error: Throwable) {
                        jf1.f(error)
                        dialog.dismiss()
                        az0.x(mActivity, error.message.toString()).show()
                    }
                })
        }
    }

    @SuppressLint("CheckResult")
    private fun praiseArticle() {
        val dialog = am0.c(this.mActivity)
        Api.create(pe::class.java).k(articleDetail?.id)
            .N4(BaseFragment.ioScheduler())
            .q0(BaseFragment.observeOnMainThread())
            .q0(bindUntilEvent(FragmentEvent.DESTROY))
            .D5(object : qz0<Model<Any>> {
                override fun accept(model: Model<Any>) {
                    dialog.dismiss()
                    if (model.isSuccess) {
                        val detail: ArticleDetail? = articleDetail
                        if (detail != null) {
                            // A null upCount stays null rather than becoming 1.
                            detail.upCount = detail.upCount?.plus(1L)
                        }
                    } else {
                        az0.u(mActivity, model.message).show()
                    }
                }
            }, object : qz0<Throwable> {
                override fun accept(error: Throwable) {
                    jf1.f(error)
                    dialog.dismiss()
                    az0.u(mActivity, error.message ?: "").show()
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun sendComment(content: String) {
        val dialog = am0.c(this.mActivity)
        var api: pe = Api.create(pe::class.java)
        // Parent 0 makes this a top-level comment, matching the 0L key used when grouping.
        var parentId: Long? = 0L
        var detailId: Long? = articleDetail?.id
        var subTitle: String? = articleDetail?.subTitle
        api.i(parentId, detailId, subTitle, content).N4(BaseFragment.ioScheduler())
            .q0(BaseFragment.observeOnMainThread())
            .q0(bindUntilEvent(FragmentEvent.DESTROY))
            .D5(object : qz0<Model<Any>> {
                override fun accept(model: Model<Any>) {
                    dialog.dismiss()
                    if (model.isSuccess) {
                        val commentEdit: EditText =
                            this@MediaCommentFragment.requireView().findViewById<EditText>(R.id.comment_edit)
                        commentEdit.setText("")
                        KeyboardUtils.hideSoftInput(commentEdit)
                        az0.x(mActivity, "评论成功").show()
                        // On success the input is cleared and the list is reloaded with
                        // refresh=true, so the new comment appears through the same grouping.
                        loadData(true)
                    } else {
                        az0.u(mActivity, model.message).show()
                    }
                }
            }, object : qz0<Throwable> {
                override fun accept(error: Throwable) {
                    jf1.f(error)
                    dialog.dismiss()
                    az0.u(mActivity, error.message.toString()).show()
                }
            })
    }

    override fun hasArticleDetail(): Boolean {
        return articleDetail != null
    }

    companion object {
        /**
         * These keys must match the argument names read in onCreate.
         */
        const val DATA: String = "data"
        const val ID: String = "id"
    }
}
