/*
 * Keeps a message's raw JSON text; the two parsed forms are @Transient, so Java serialization
 * drops them and keeps only msg.
 */
package com.soltelor.bean

import java.io.Serializable

/** A live-room message as kept by the server: its JSON text in msg, parsed on first use. */
class Message : Serializable {
    var msg: String? = null
    @Transient
    var messageDetial: MessageDetail? = null
    @Transient
    var messageDetialTW: MessageDetailTW? = null
}
