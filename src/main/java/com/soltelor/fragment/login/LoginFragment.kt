/*
 * Signs a user in by phone and password, by QQ through the UMeng SDK, or by WeChat through the
 * WeChat SDK, and reports the result to the host activity. The password path and the QQ callback
 * both call UserService. On a successful Model, each one saves the token, stores the user in App,
 * sends a push registration and finishes the host with RESULT_OK. A loading dialog is shown before
 * each request and dismissed in both the success and the error consumer. Registration opens as a
 * separate screen for a result, and onResume closes this screen whenever AccountUtils already
 * reports a login.
 */
package com.soltelor.fragment.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import butterknife.OnClick
import cn.jpush.android.api.JPushInterface
import com.soltelor.App
import com.soltelor.BackgroundActivity
import com.soltelor.api.UserService
import com.soltelor.bean.Model
import com.soltelor.bean.User
import com.briteno.eyeshotapp.R
import com.blankj.utilcode.util.KeyboardUtils
import com.library.base.AccountUtils
import com.library.base.ApiClient
import com.library.base.crypto.PasswordEncoder
import com.library.base.dialogplus.LoadingDialog
import com.library.base.fragments.BaseFragment
import com.library.base.softkeyinput.SoftKeyInputHelper
import com.library.base.toast.ToastUtil
import com.library.base.util.EditTextUtils
import com.library.base.util.ValidationUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.trello.rxlifecycle3.android.FragmentEvent
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.functions.Consumer
import timber.log.Timber
import kotlinx.android.synthetic.main.content_login.*

class LoginFragment : BaseFragment() {
    // Only the completion callback does any work. Start and cancel are empty, and errors are only
    // logged, so a cancelled or failed third-party authorization leaves the screen unchanged and
    // shows no message.
    private val umAuthListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(shareMedia: SHARE_MEDIA) {}
        @SuppressLint("CheckResult")
        override fun onComplete(
            shareMedia: SHARE_MEDIA,
            action: Int,
            map: Map<String, String>
        ) {
            // Completions from any other platform are ignored. The map entries are read as they
            // arrive, so a missing key passes null to loginByQq.
            if (shareMedia == SHARE_MEDIA.QQ) {
                val dialog: LoadingDialog =
                    LoadingDialog.show(hostActivity)
                // bindUntilEvent(DESTROY) disposes this request when the fragment is destroyed, so
                // neither consumer runs against a destroyed fragment.
                ApiClient.create(UserService::class.java)
                    .loginByQq(
                        map["openid"],
                        map["name"],
                        map["profile_image_url"]
                    )
                    .subscribeOn(ioScheduler())
                    .compose(applySchedulers())
                    .compose(
                        bindUntilEvent(
                            FragmentEvent.DESTROY
                        )
                    )
                    .subscribe(object :
                        Consumer<Model<User>> {
                        override fun accept(userModel: Model<User>) {
                            dialog.dismiss()
                            // A failure reported by the server shows its message and keeps the
                            // user on this screen.
                            if (!userModel.isSuccess) {
                                ToastUtil.show(this@LoginFragment, userModel.message)
                                return
                            }
                            AccountUtils.saveToken(userModel.data.token)
                            App.setUser(userModel.data)
                            postLoginStatus()
                            KeyboardUtils.hideSoftInput(
                                password
                            )
                            hostActivity.setResult(Activity.RESULT_OK)
                            hostActivity.finish()
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(throwable: Throwable) {
                            Timber.e(throwable)
                            dialog.dismiss()
                            // Unlike the password path, this path shows the raw exception message.
                            ToastUtil.show(
                                this@LoginFragment,
                                throwable.message
                            )
                        }
                    })
            }
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            Timber.e(t)
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {}
    }

    override fun onResume() {
        super.onResume()
        // Close the screen shortly after a login is present
        if (AccountUtils.isLogin()) {
            // If the view is already gone, nothing is posted. The close runs 200 ms later on the
            // view's handler and uses onBackPressed rather than finish.
            view?.postDelayed({
                hostActivity.setResult(Activity.RESULT_OK)
                hostActivity.onBackPressed()
            }, 200)
        }
    }

    override fun getTitle(): String {
        return "登录"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SoftKeyInputHelper.attach(hostActivity)
        // Links the phone field to its delete button from the content_login layout.
        EditTextUtils.bindClearButton(
            phone,
            phone_del
        )
    }

    @OnClick(
        R.id.switch_password,
        R.id.forget,
        R.id.login,
        R.id.register,
        R.id.qq,
        R.id.wechat
    )
    // Each id maps to one action. Ids not listed in @OnClick fall through to the empty else
    // branch.
    fun onViewClick(view: View) {
        when (view.id) {
            R.id.switch_password -> EditTextUtils.togglePasswordVisibility(
                password,
                switch_password
            )
            R.id.forget -> startFragment(
                BackgroundActivity::class.java,
                ForgetFragment::class.java
            )
            R.id.login -> login()
            R.id.register -> startFragmentForResult(
                BackgroundActivity::class.java,
                RegisterFragment::class.java,
                null,
                REQUEST_CODE_REGISTER
            )
            R.id.qq -> login(SHARE_MEDIA.QQ)
            R.id.wechat -> {
                val req =
                    SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_demo_test"
                // Sends the authorization request and returns at once. No method in this class
                // receives the WeChat reply, so a WeChat sign-in closes this screen only through
                // the login check in onResume.
                App.wxApi.sendReq(req)
            }
            else -> {
            }
        }
    }

    @SuppressLint("CheckResult")
    fun login() {
        val phoneEditText: EditText = phone
        val phone = phoneEditText.text.toString().trim()
        // Checks run in order: empty phone, phone format, empty password. The first failure shows
        // its toast and returns before any dialog or request. Input is trimmed, so a password
        // typed as "  abc " is checked and sent as "abc".
        if (phone.isEmpty()) {
            ToastUtil.show(this, "请输入手机号")
            return
        }
        if (!ValidationUtils.isPhoneNumber(phone)) {
            ToastUtil.show(this, "请输入正确的手机号")
            return
        }
        val passwordEditText: EditText = password
        val password = passwordEditText.text.toString().trim()
        if (password.isEmpty()) {
            ToastUtil.show(this, "请输入密码")
            return
        }
        val dialog: LoadingDialog =
            LoadingDialog.show(hostActivity)
        // The password passes through PasswordEncoder before the request, while the phone is sent
        // as trimmed.
        ApiClient.create(UserService::class.java)
            .login(phone, PasswordEncoder.encode(password))
            .subscribeOn(ioScheduler())
            .compose(applySchedulers())
            .compose(
                bindUntilEvent(
                    FragmentEvent.DESTROY
                )
            )
            .subscribe(object :
                Consumer<Model<User>> {
                override fun accept(userModel: Model<User>) {
                    dialog.dismiss()
                    if (userModel.isSuccess) {
                        // Token, user, push registration, keyboard, then the result: the host is
                        // finished only after the account state is stored.
                        AccountUtils.saveToken(userModel.data.token)
                        App.setUser(userModel.data)
                        postLoginStatus()
                        KeyboardUtils.hideSoftInput(
                            this@LoginFragment.password
                        )
                        hostActivity.setResult(Activity.RESULT_OK)
                        hostActivity.finish()
                    } else {
                        ToastUtil.show(this@LoginFragment, userModel.message)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    Timber.e(throwable)
                    dialog.dismiss()
                    // Any network or parsing error shows the fixed failure text instead of the
                    // exception message.
                    ToastUtil.show(this@LoginFragment, "登录失败")
                }
            })
    }

    // Starts the UMeng authorization. The result arrives asynchronously in umAuthListener, which
    // acts only for QQ.
    fun login(platform: SHARE_MEDIA) {
        UMShareAPI.get(hostActivity)
            .getPlatformInfo(hostActivity, platform, umAuthListener)
    }

    private fun postLoginStatus() {
        // Sends this device's JPush registration ID with the two fixed integer arguments.
        // subscribe() is given no consumers, so the response is never read.
        ApiClient.create(UserService::class.java)
            .registerPush(
                0,
                1,
                JPushInterface.getRegistrationID(hostActivity)
            )
            // Not bound to the screen, which closes right after the login, before this answer.
            .subscribeOn(ioScheduler())
            .compose(applySchedulers())
            .subscribe()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from the registration request closes this screen, and it passes RESULT_OK
        // on. Cancelling registration returns the user here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_REGISTER) {
                hostActivity.setResult(Activity.RESULT_OK)
                hostActivity.onBackPressed()
            }
        }
    }

    // This layout supplies the synthetic views used above, such as phone, password, phone_del and
    // switch_password.
    override fun getLayoutId(): Int {
        return R.layout.content_login
    }

    companion object {
        // Request code for the registration screen
        const val REQUEST_CODE_REGISTER: Int = 111

    }
}
