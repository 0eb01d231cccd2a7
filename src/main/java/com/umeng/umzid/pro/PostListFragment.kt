/*
 * Loads a list of posts drawn by one CommunityBaseDelegate. When signed in, it first fetches the
 * reader's authorities into a list shared with that delegate. pageType and keyword are open, so
 * subclasses can fix the page or add a search term. A matching activity result triggers a reload.
 */
package com.umeng.umzid.pro

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.library.base.AccountUtils
import com.library.base.ApiClient
import com.library.base.activitys.CommonActivity
import com.library.base.fragments.BaseFragment
import com.library.base.recyclerview.MultiItemTypeAdapter
import com.soltelor.base.CommonUnPageListFragment
import com.soltelor.bean.Authority
import com.soltelor.bean.CommunityArticle
import com.soltelor.bean.Model
import com.soltelor.fragment.community.article.ArticleNavigator
import com.soltelor.fragment.community.article.delegate.CommunityBaseDelegate
import io.reactivex.Observable

/**
 * A list of posts whose rows are [CommunityBaseDelegate] rows. Arguments: page_type (0 all, 1 the
 * user's own, 2 videos, 4 essence, 5 the community's, 6 other communities', 7 one topic),
 * community_id, topic_id.
 */
open class PostListFragment : CommonUnPageListFragment<CommunityArticle>() {
    override fun getTitle() = "帖子"

    /**
     * The same list object is handed to the delegate, so clearing and refilling it in
     * createRequest updates what the delegate sees without a new adapter.
     */
    private val authorities = ArrayList<Authority>()

    protected open fun pageType() = arguments?.getInt(PAGE_TYPE) ?: 0

    protected open fun keyword(): String? = null

    override fun createAdapter(): RecyclerView.Adapter<*> {
        val adapter = MultiItemTypeAdapter<CommunityArticle>(hostActivity, items)
        adapter.addItemViewDelegate(object : CommunityBaseDelegate(items, mRecyclerView, this, hostActivity as CommonActivity, authorities) {
            // Always true, so every row uses this one delegate.
            override fun isForViewType(item: CommunityArticle, position: Int) = true
        })
        return adapter
    }

    /** Signed in, the user's authorities come first, so owners get their row menu. */
    override fun createRequest(isRefresh: Boolean): Observable<Model<List<CommunityArticle>>> {
        // Built here but, when signed in, subscribed only after the authorities arrive, since
        // Retrofit's Observables are cold. Missing arguments read as 0.
        val posts = ApiClient.create(CommunityApi::class.java)
                .posts(pageType(), arguments?.getLong(COMMUNITY_ID) ?: 0, arguments?.getLong(TOPIC_ID) ?: 0, keyword())
        if (!AccountUtils.isLogin()) return posts
        // If the authorities call fails, the stream ends in that error and no posts load. Null
        // data leaves the authorities list empty.
        return ApiClient.create(CommunityDetailApi::class.java).authorities().flatMap { model ->
            authorities.clear()
            model.data?.let { authorities.addAll(it) }
            posts
        }
    }

    /** A post deleted in its detail (RESULT_OK for 1234) leaves the list. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1234) loadData(true)
    }

    companion object {
        const val PAGE_TYPE = "page_type"
        const val COMMUNITY_ID = "community_id"
        const val TOPIC_ID = "topic_id"

        /**
         * Passes 0 for both trailing arguments of ArticleNavigator.open.
         */
        @JvmStatic
        fun open(type: Int, fragment: BaseFragment) = ArticleNavigator.open(type, fragment, 0, 0)
    }
}
