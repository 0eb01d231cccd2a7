/*
 * Base for phone-based account forms. Subclasses route clicks to onViewClick, call checkedForm to
 * validate the fields, and send their request through request. request shows a loading dialog and
 * reports server or network errors as toasts. Validation stops at the first problem and shows one
 * warning for it.
 */
package com.soltelor.fragment.login

import android.annotation.SuppressLint
import android.view.View
import android.widget.EditText
import com.library.base.ApiClient
import com.library.base.crypto.PasswordEncoder
import com.library.base.dialogplus.LoadingDialog
import com.library.base.fragments.BaseFragment
import com.library.base.toast.ToastUtil
import com.library.base.util.EditTextUtils
import com.library.base.util.ValidationUtils
import com.soltelor.R
import com.soltelor.api.UserService
import com.soltelor.bean.Model
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import timber.log.Timber

/**
 * A form of phone, verification code, password and its repeat (register, forget password): gets a
 * code for the phone and checks the form before the screen sends it.
 */
abstract class PhoneFormFragment : BaseFragment() {

    /**
     * Reads an EditText's trimmed text, so stray spaces never reach validation; requireView throws
     * if there is no view.
     */
    private fun text(id: Int): String = requireView().findViewById<EditText>(id).text.toString().trim()

    /** The phone, or null after a warning. */
    private fun checkedPhone(): String? {
        val phone = text(R.id.phone)
        // The when either yields a warning or returns early, so each failed check shows exactly
        // one toast.
        val warning = when {
            phone.isEmpty() -> "请输入手机号"
            !ValidationUtils.isPhoneNumber(phone) -> "请输入正确的手机号"
            else -> return phone
        }
        ToastUtil.show(this, warning)
        return null
    }

    /** Phone, code and the encoded password, or null after a warning. */
    protected fun checkedForm(): Array<String>? {
        val phone = checkedPhone() ?: return null
        val code = text(R.id.validation)
        val password = text(R.id.password)
        val warning = when {
            code.isEmpty() -> "请输入验证码"
            password.isEmpty() -> "请输入密码"
            // Both fields are compared after trimming; only the first is encoded. The array order
            // phone, code, password is what subclasses index.
            password != text(R.id.password2) -> "两次输入的密码不一致"
            else -> return arrayOf(phone, code, PasswordEncoder.encode(password))
        }
        ToastUtil.show(this, warning)
        return null
    }

    open fun onViewClick(view: View) {
        when (view.id) {
            R.id.get_validation -> {
                // A code is requested only for a phone that passes the same check as the form.
                val phone = checkedPhone() ?: return
                request(ApiClient.create(UserService::class.java).getCode(phone)) { ToastUtil.show(this, "验证码已发送") }
            }
            R.id.switch_password -> EditTextUtils.togglePasswordVisibility(requireView().findViewById(R.id.password), view)
            R.id.switch_password2 -> EditTextUtils.togglePasswordVisibility(requireView().findViewById(R.id.password2), view)
        }
    }

    /** Sends the request under the loading dialog; an answer with an error shows its message. */
    @SuppressLint("CheckResult")
    protected fun <T> request(call: Observable<Model<T>>, onSuccess: (Model<T>) -> Unit) {
        // The dialog is shown before subscribing and is dismissed on both the success path and the
        // error path.
        val dialog = LoadingDialog.show(hostActivity)
        call.subscribeOn(ioScheduler())
            .compose(applySchedulers())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({ model ->
                dialog.dismiss()
                // A reply that reached the server but failed shows the server's own message; only
                // a transport error shows the generic network warning.
                if (model.isSuccess) onSuccess(model) else ToastUtil.show(this, model.message)
            }, { throwable ->
                Timber.e(throwable)
                dialog.dismiss()
                ToastUtil.show(this, "网络错误")
            })
    }
}
