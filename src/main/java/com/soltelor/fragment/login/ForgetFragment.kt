/*
 * Password reset screen built on the shared phone form. Its finish button sends phone, code and
 * encoded password; other buttons fall back to the form's own handling.
 */
package com.soltelor.fragment.login

import android.view.View
import com.library.base.ApiClient
import com.library.base.toast.ToastUtil
import com.soltelor.R
import com.soltelor.api.UserService

/** 忘记密码: sets a new password for the phone, then closes. */
class ForgetFragment : PhoneFormFragment() {

    override fun getLayoutId(): Int = R.layout.content_forget

    override fun getTitle(): String = "忘记密码"

    override fun onViewClick(view: View) {
        if (view.id != R.id.finish) {
            super.onViewClick(view)
            return
        }
        // Null means a warning has already been shown, so nothing is sent.
        val form = checkedForm() ?: return
        request(ApiClient.create(UserService::class.java).resetPassword(form[0], form[1], form[2])) {
            ToastUtil.show(this, "密码已重置")
            hostActivity.finish()
        }
    }
}
