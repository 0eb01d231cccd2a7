/*
 * Holds one live-room chat entry: its id and type, the text, the sender's name, picture and member
 * id, its edit time, and a gift's picture, name and number.
 */
package com.soltelor.bean

import java.io.Serializable

/** A chat message, gift or count: contentType "msg", "present", "upvoter" or "online". */
class MessageDetail : Serializable {
    var contentId: Long? = null
    var contentType: String? = null
    var content: String? = null
    var nickName: String? = null
    var header: String? = null
    var editTime: String? = null
    var memberId: Long? = null
    var presentImg: String? = null
    var presentName: String? = null
    var presentNum: String? = null
}
