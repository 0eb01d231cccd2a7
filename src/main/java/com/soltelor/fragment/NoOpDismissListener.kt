package com.soltelor.fragment

import com.umeng.umzid.pro.lv0

/**
 * Stateless shared listener whose dismiss callback does nothing.
 */
object NoOpDismissListener : lv0 {
    override fun onDismiss() {}
}
