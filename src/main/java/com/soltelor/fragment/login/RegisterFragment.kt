/*
 * Registration screen on the shared phone form. After a valid form the server registers the user,
 * the returned token and user are stored, and the screen finishes with RESULT_OK for its caller.
 * Its links open the password reset, user agreement and privacy policy screens.
 */
package com.soltelor.fragment.login

import android.app.Activity
import android.view.View
import com.library.base.AccountUtils
import com.library.base.ApiClient
import com.soltelor.App
import com.soltelor.BackgroundActivity
import com.soltelor.R
import com.soltelor.api.UserService
import com.soltelor.fragment.me.PrivacyPolicyFragment
import com.soltelor.fragment.me.UserAgreementFragment

/** 注册: the new account is signed in and the screen closes with RESULT_OK. */
class RegisterFragment : PhoneFormFragment() {

    override fun getLayoutId(): Int = R.layout.content_register

    override fun getTitle(): String = "注册"

    override fun onViewClick(view: View) {
        when (view.id) {
            R.id.register -> {
                val form = checkedForm() ?: return
                request(ApiClient.create(UserService::class.java).register(form[0], form[1], form[2])) {
                    // The token and user are stored before the result is set, so the caller finds
                    // a signed-in state when it receives RESULT_OK.
                    AccountUtils.saveToken(it.data.token)
                    App.setUser(it.data)
                    hostActivity.setResult(Activity.RESULT_OK)
                    hostActivity.finish()
                }
            }
            R.id.back -> hostActivity.finish()
            R.id.forget -> startFragment(BackgroundActivity::class.java, ForgetFragment::class.java)
            R.id.user_protocol -> startFragment(BackgroundActivity::class.java, UserAgreementFragment::class.java)
            R.id.privacy_protocol -> startFragment(BackgroundActivity::class.java, PrivacyPolicyFragment::class.java)
            else -> super.onViewClick(view)
        }
    }
}
