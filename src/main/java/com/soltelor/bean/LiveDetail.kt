/*
 * Describes one live room: its names and text, share address, play state and start time, stream,
 * replay and preview addresses, access rules, payment, chat switches, collect and remind state,
 * and the room's media account and creator. Only the nested Media and Creator types have their own
 * structure; every other property is flat.
 */
package com.soltelor.bean

import java.io.Serializable
import java.math.BigDecimal

/** A live room as the server describes it, with the counts and states the room screen adds. */
class LiveDetail : Serializable {
    var id: Long? = null
    var contentInfoId: Long? = null
    var name: String? = null
    var subTitle: String? = null
    var content: String? = null
    var shareUrl: String? = null
    var headerWechat: String? = null
    /** 1 not started, 2 live, 3 ended, 4 replay, 5 preview */
    var playStatus: Int? = null
    var startTime: Long? = null
    var hlsUrl: String? = null
    var playBackVedioUrl: String? = null
    var appPlayBackVedioUrl: String? = null
    var priviewVedioUrl: String? = null
    var appPriviewVedioUrl: String? = null
    /** "2" password room, "3" paid room */
    var authType: String? = null
    var pay: Boolean = false
    /**
     * The Kotlin type is non-null and the value starts at BigDecimal.ZERO rather than null.
     */
    var payAmount: BigDecimal = BigDecimal.ZERO
    var codeViewSet: String? = null
    var codeViewWord: String? = null
    /** "Y": the image-text tab is shown */
    var chatControlO: String? = null
    /** "Y": danmaku start shown */
    var chatControlE: String? = null
    var redirectApplet: Int? = null
    var remindId: Long? = null
    var isCollect: Boolean = false
    var onlineB: Int? = null
    var likeB: Int? = null
    var tbuser: Media? = null
    var creater: Creator? = null

    /**
     * The media account behind the room, with its id and logo.
     */
    class Media : Serializable {
        var id: Long? = null
        var companyLogo: String? = null
    }

    /**
     * The room's creator, known here only by nickname.
     */
    class Creator : Serializable {
        var nickName: String? = null
    }
}
