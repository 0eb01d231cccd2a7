/*
 * Starts PostListFragment inside a common activity, passing the page type, community id and topic
 * id as arguments, and can ask for a result.
 */
package com.soltelor.fragment.community.article

import android.os.Bundle
import com.library.base.activitys.CommonActivity
import com.library.base.fragments.BaseFragment
import com.umeng.umzid.pro.PostListFragment

/** Opens a post list ([PostListFragment]) of one page type, e.g. 7 for one topic's posts. */
object ArticleNavigator {

    @JvmStatic
    @JvmOverloads
    fun open(type: Int, fragment: BaseFragment, communityId: Long, topicId: Long, requestCode: Int = -1) {
        val args = Bundle()
        args.putInt(PostListFragment.PAGE_TYPE, type)
        args.putLong(PostListFragment.COMMUNITY_ID, communityId)
        args.putLong(PostListFragment.TOPIC_ID, topicId)
        fragment.startFragmentForResult(CommonActivity::class.java, PostListFragment::class.java, args, requestCode)
    }

    @JvmStatic
    fun openFromFragment(type: Int, fragment: BaseFragment, communityId: Long, topicId: Long) {
        // Always uses the default request code of -1.
        open(type, fragment, communityId, topicId)
    }
}
