/*
 * Loads one post's comments in a single unpaged request and lists each one as a name and its text.
 * The filter and the order come from the activity-scoped ArticleDetailViewModel, which the detail
 * screen writes. Any change there, or a new refresh signal, reloads the list from the top.
 */
package com.soltelor.fragment.community.article.detail

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.library.base.ApiClient
import com.library.base.recyclerview.CommonAdapter
import com.soltelor.R
import com.soltelor.base.CommonUnPageListFragment
import com.soltelor.bean.Comment
import com.soltelor.bean.Model
import com.umeng.umzid.pro.ArticleDetailViewModel
import com.umeng.umzid.pro.CommonViewHolder
import com.umeng.umzid.pro.CommunityApi
import io.reactivex.Observable

/**
 * The comments of one post (argument data = the post id). It reloads when the detail screen
 * changes "only the poster", the order (0 hot, 1 oldest first, 2 newest first) or sends a comment.
 */
class CommentListFragment : CommonUnPageListFragment<Comment>() {
    /**
     * Because the ViewModel is scoped to the activity, this list and the detail screen share one
     * instance; the getter looks it up again on each use.
     */
    private val viewModel get() = ViewModelProvider(requireActivity()).get(ArticleDetailViewModel::class.java)

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LiveData also delivers a value that is already set when observing starts, so a stored
        // value triggers a load at once.
        viewModel.onlyShowMain.observe(viewLifecycleOwner) { loadData(true) }
        viewModel.sortType.observe(viewLifecycleOwner) { loadData(true) }
        viewModel.refresh.observe(viewLifecycleOwner) { loadData(true) }
    }

    override fun createAdapter(): RecyclerView.Adapter<*> = object : CommonAdapter<Comment>(requireContext(), R.layout.item_post_comment, items) {
        override fun convert(holder: CommonViewHolder, t: Comment, position: Int) {
            holder.setText(R.id.name, t.userName)
            holder.setText(R.id.text, t.content)
        }
    }

    /**
     * An unset filter counts as false, and an unset order counts as 0 (hot).
     */
    override fun createRequest(isRefresh: Boolean): Observable<Model<List<Comment>>> =
            ApiClient.create(CommunityApi::class.java).comments(requireArguments().getLong(CommunityArticleDetailFragment.DATA),
                    viewModel.onlyShowMain.value == true, viewModel.sortType.value ?: 0)
}
