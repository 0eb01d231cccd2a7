/*
 * Describes a community with its name, icon, background picture, share address, and view and fan
 * counts. isSignIn and isFavorate start as false.
 */
package com.soltelor.bean

import java.io.Serializable

/** A community (星球): its look, counts, and the viewer's follow and check-in state. */
class Community : Serializable {
    var id: Long? = null
    var communityName: String? = null
    var communityIcon: String? = null
    var communityBgimg: String? = null
    var shareUrl: String? = null
    var viewCount: Long? = null
    var fansCount: Long? = null
    var isSignIn: Boolean = false
    var isFavorate: Boolean = false
}
