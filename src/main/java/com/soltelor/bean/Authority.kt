/*
 * Holds whether the viewer owns the community with the given id.
 */
package com.soltelor.bean

/** The viewer's role in one community. */
class Authority {
    var communityId: Long? = null
    var owner: Boolean? = null
}
