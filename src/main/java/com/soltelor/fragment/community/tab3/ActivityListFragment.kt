/*
 * Supplies the shared post list screen with a keyword read from the search box, and reloads the
 * list whenever a search is submitted.
 */
package com.soltelor.fragment.community.tab3

import android.os.Bundle
import android.view.View
import com.soltelor.R
import com.umeng.umzid.pro.PostListFragment

/** All posts, narrowed by the search box to titles holding its text. */
class ActivityListFragment : PostListFragment() {
    override fun getLayoutId() = R.layout.content_activity_list

    override fun getTitle() = "活动"

    /**
     * Empty text and a missing view both give null, so no empty keyword is ever passed on.
     */
    override fun keyword() = view?.findViewById<SearchEditText>(R.id.search)?.text?.toString()?.takeIf { it.isNotEmpty() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SearchEditText>(R.id.search).setOnSearchClickListener { loadData(true) }
    }
}
