/*
 * Configures the shared post list screen for page type 2 with its own title.
 */
package com.soltelor.video

import com.umeng.umzid.pro.PostListFragment

/** The video posts (page type 2); a row opens the post with its player. */
open class VideoListFragment : PostListFragment() {
    override fun pageType() = 2

    override fun getTitle() = "视频"
}
