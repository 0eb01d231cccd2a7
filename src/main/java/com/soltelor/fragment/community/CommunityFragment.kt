/*
 * Routes the community home's buttons. Find and communities open at once, while publish and my
 * posts first require a login.
 */
package com.soltelor.fragment.community

import android.view.View
import com.library.base.AccountUtils
import com.library.base.fragments.BaseFragment
import com.soltelor.BackgroundActivity
import com.soltelor.R
import com.soltelor.fragment.community.tab2.PublishFragment
import com.soltelor.fragment.login.LoginFragment
import com.umeng.umzid.pro.PostListFragment
import com.umeng.umzid.pro.FollowedCommunityListFragment

/** The community home: find (all posts), the communities, publish, and the user's own posts. */
class CommunityFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.content_community

    override fun getTitle() = "星球"

    fun onViewClick(view: View) {
        when (view.id) {
            // Post list page type 0 is the find list, and the "me" button opens type 1.
            R.id.item_find -> PostListFragment.open(0, this)
            R.id.item_community -> FollowedCommunityListFragment.start(0L, this)
            R.id.item_publish, R.id.item_me -> when {
                // Without a login, both publish and me open the login screen instead of their
                // target.
                !AccountUtils.isLogin() -> startFragment(BackgroundActivity::class.java, LoginFragment::class.java)
                view.id == R.id.item_publish -> startFragment(BackgroundActivity::class.java, PublishFragment::class.java)
                else -> PostListFragment.open(1, this)
            }
        }
    }
}
