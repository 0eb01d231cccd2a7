/*
 * Names a gift and gives its picture; GiftDialog lists gifts by this name.
 */
package com.soltelor.bean

import java.io.Serializable

/** A gift that can be sent in a live room. */
class Present : Serializable {
    var name: String? = null
    var img: String? = null
}
