/*
 * Holds one image-text post: its send type, edit time, sender name and a picture, plus a nested
 * content whose picContent carries further pictures.
 */
package com.soltelor.bean

import java.io.Serializable

/** An image-text live post: its text, sender and comma-separated pictures. */
class MessageDetailTW : Serializable {
    var twSendType: Int? = null
    var editTime: String? = null
    var sendTwName: String? = null
    var twImg: String? = null
    var content: Content? = null

    class Content : Serializable {
        var picContent: String? = null
    }
}
