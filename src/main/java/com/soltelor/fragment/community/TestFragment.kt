/*
 * Shows a test screen whose ten tab buttons each open a different fragment when clicked, either
 * inside BackgroundActivity through startFragment or through the target's own static open/start
 * helper. A lazily created map caches child views looked up by id. The map is emptied when the
 * view is destroyed, so lookups after a view is recreated search the new view.
 */
package com.soltelor.fragment.community

import android.view.View
import butterknife.OnClick
import com.soltelor.BackgroundActivity
import com.soltelor.R
import com.soltelor.fragment.community.tab2.PublishFragment
import com.soltelor.fragment.community.tab3.ActivityListFragment
import com.soltelor.video.VideoFeedFragment
import com.soltelor.video.VideoListFragment
import com.library.base.fragments.BaseFragment
import com.umeng.umzid.pro.PostListFragment
import com.umeng.umzid.pro.FollowedCommunityListFragment
import java.util.HashMap

class TestFragment : BaseFragment() {
    /**
     * Created on the first findCachedView call and cleared in onDestroyView, so it only holds
     * children of the current view.
     */
    private var viewCache: HashMap<Int, View>? = null
    override fun getTitle() = "测试星球页面使用"

    override fun getLayoutId() = R.layout.content_test


    /**
     * Each id listed here needs a matching branch in the when below; an id bound here without a
     * branch does nothing.
     */
    @OnClick(R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5, R.id.tab6, R.id.tab7, R.id.tab8, R.id.tab9,R.id.tab10)
    fun onViewClick(view: View) {
        when (view.id) {
            R.id.tab1 -> startFragment(BackgroundActivity::class.java, CommunityFragment::class.java)
            R.id.tab2 -> startFragment(BackgroundActivity::class.java, PublishFragment::class.java)
            R.id.tab3 -> startFragment(BackgroundActivity::class.java, ActivityListFragment::class.java)
            // tab4/tab5 and tab6/tab7 open the same targets, differing only in the 0 or 1 passed;
            // tab8 passes 0L.
            R.id.tab4 -> PostListFragment.open(0, this)
            R.id.tab5 -> PostListFragment.open(1, this)
            R.id.tab6 -> CommunityDetailFragment.start(0, this)
            R.id.tab7 -> CommunityDetailFragment.start(1, this)
            R.id.tab8 -> FollowedCommunityListFragment.start(0L, this)
            R.id.tab9 -> startFragment(BackgroundActivity::class.java, VideoFeedFragment::class.java)
            R.id.tab10 -> startFragment(BackgroundActivity::class.java, VideoListFragment::class.java)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * On a cache miss it searches the root view and stores the result under resId; before
     * onCreateView or after onDestroyView getView() is null, so it returns null and caches
     * nothing.
     */
    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var v = viewCache!!.get(resId)
        if (v == null) {
            val view = getView()
            if (view == null) {
                return v
            } else {
                v = view.findViewById(resId)
                viewCache!!.put(resId, v)
            }
        }
        return v
    }
}
