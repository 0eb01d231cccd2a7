package com.umeng.umzid.pro

/** The "相关内容" tab of a community: posts of the other communities. */
class km : jm() {
    override fun pageType() = 6
}
