/*
 * Fixes page type 6 while keeping PostListFragment's community and topic arguments.
 */
package com.umeng.umzid.pro

/** The "相关内容" tab of a community: posts of the other communities. */
class RelatedPostListFragment : PostListFragment() {
    override fun pageType() = 6
}
