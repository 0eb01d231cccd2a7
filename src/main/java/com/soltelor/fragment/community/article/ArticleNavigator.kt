package com.soltelor.fragment.community.article

import android.os.Bundle
import com.library.base.activitys.CommonActivity
import com.library.base.fragments.BaseFragment
import com.umeng.umzid.pro.jm

/** Opens a post list ([jm]) of one page type, e.g. 7 for one topic's posts. */
object ArticleNavigator {

    @JvmStatic
    @JvmOverloads
    fun open(type: Int, fragment: BaseFragment, communityId: Long, topicId: Long, requestCode: Int = -1) {
        val args = Bundle()
        args.putInt(jm.PAGE_TYPE, type)
        args.putLong(jm.COMMUNITY_ID, communityId)
        args.putLong(jm.TOPIC_ID, topicId)
        fragment.startFragmentForResult(CommonActivity::class.java, jm::class.java, args, requestCode)
    }

    @JvmStatic
    fun openFromFragment(type: Int, fragment: BaseFragment, communityId: Long, topicId: Long) {
        open(type, fragment, communityId, topicId)
    }
}
