package com.soltelor.video

/** The video feed: the same video post list. */
class VideoFeedFragment : VideoListFragment()
