/*
 * Holds one community post as the server sends it: where it belongs, who wrote it, its text, its
 * pictures or video, its topic and time, its counts, its good, top and notice flags, the video
 * size and the share text. likeCount starts at 0, and the video size starts at 0 by 0 until it is
 * set.
 */
package com.soltelor.bean

import java.io.Serializable

/** A post in a community: text, pictures (comma list) or a video, topic, counts and flags. */
class CommunityArticle : Serializable {
    var id: Long? = null
    var communityId: Long? = null
    var communityName: String? = null
    var creator: Long? = null
    var creatorImg: String? = null
    var creatorName: String? = null
    var creatorIsAdmin: Boolean = false
    var postName: String? = null
    var postText: String? = null
    var postImg: String? = null
    var postVideo: String? = null
    var postType: Int? = null
    var topicId: Long? = null
    var topicName: String? = null
    var createTime: Long? = null
    var viewCount: Long? = null
    var likeCount: Int? = 0
    var good: Boolean = false
    var top: Boolean = false
    var notice: Boolean? = null
    var videoWidth: Int = 0
    var videoHeight: Int = 0
    var shareTitle: String? = null
    var shareDesc: String? = null
    var shareUrl: String? = null
    var shareIcon: String? = null
}
