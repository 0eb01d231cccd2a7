package com.soltelor.fragment.community.article.detail

import androidx.fragment.app.Fragment

/** The "点赞" page of the post detail; the detail's pager has one page, so it is never made. */
class LikeListFragment : Fragment()
