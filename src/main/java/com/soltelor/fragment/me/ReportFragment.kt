/*
 * Provides a feedback form. On submit it checks that the content field is not blank, hides the
 * keyboard and shows a loading dialog. It then sends the trimmed text with the account token
 * through FeedbackApi.add. On success it closes the host activity; otherwise it shows the server
 * or error message and stays open. Child views come from findCachedView, whose map is cleared in
 * onDestroyView, so lookups only work while the view exists.
 */
package com.soltelor.fragment.me

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.EditText
import butterknife.OnClick
import com.soltelor.R
import com.blankj.utilcode.util.KeyboardUtils
import com.library.base.AccountUtils
import com.library.base.ApiClient
import com.library.base.fragments.BaseFragment
import com.library.base.softkeyinput.SoftKeyInputHelper
import com.trello.rxlifecycle3.android.FragmentEvent
import com.library.base.dialogplus.LoadingDialog
import com.library.base.toast.ToastUtil
import com.umeng.umzid.pro.InputTextUtils
import com.umeng.umzid.pro.FeedbackApi
import io.reactivex.functions.Consumer
import timber.log.Timber
import java.util.HashMap

class ReportFragment : BaseFragment() {
    private var viewCache: HashMap<Int, View>? = null
    override fun getTitle() = "意见反馈"

    override fun getLayoutId() = R.layout.content_feed_back

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attached in onCreate, before any view exists, so it is bound to the host activity rather
        // than to this fragment's view.
        SoftKeyInputHelper.attach(hostActivity)
    }

    @OnClick(R.id.submit)
    fun onViewClick(view: View) {
        when (view.id) {
            R.id.submit -> {
                submitFeedback();
            }
        }
    }

    /**
     * The returned Disposable is not kept; bindUntilEvent(DESTROY) ends the subscription instead,
     * which is why CheckResult is suppressed.
     */
    @SuppressLint("CheckResult")
    private fun submitFeedback() {
        // Blank input returns here with a toast, before the keyboard is hidden, the dialog is
        // shown or a request is sent.
        val edit = findCachedView(R.id.content) as EditText
        if (InputTextUtils.isBlank(edit)) {
            ToastUtil.show(this, "请输入反馈内容")
            return
        }
        KeyboardUtils.hideSoftInput(findCachedView(R.id.content) as EditText)
        val progressDialog = LoadingDialog.show(hostActivity)
        // The request runs on ioScheduler and callbacks pass through applySchedulers; the 1 is
        // passed unchanged as add's second argument.
        ApiClient.create(FeedbackApi::class.java).add(AccountUtils.getToken(), 1, InputTextUtils.trimmedText(findCachedView(R.id.content) as EditText))
                .subscribeOn(ioScheduler())
                .compose(applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(Consumer {
                    progressDialog.dismiss()
                    // A reply whose isSuccess is false keeps the form open and shows the server
                    // message, so the text can be edited and resent.
                    if (!it.isSuccess) {
                        ToastUtil.show(this, it.message)
                        return@Consumer
                    }
                    ToastUtil.show(this, "反馈成功")
                    hostActivity.finish()
                }, Consumer {
                    Timber.e(it)
                    progressDialog.dismiss()
                    ToastUtil.show(this, it.message)
                })
    }

    override fun onBackPressed(): Boolean {
        // The keyboard is hidden before the base back handling, whose result is returned
        // unchanged.
        KeyboardUtils.hideSoftInput(findCachedView(R.id.content) as EditText)
        return super.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }


    /**
     * Returns null without caching when getView() is null; otherwise it stores the findViewById
     * result under resId for later calls.
     */
    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var v = viewCache!!.get(resId)
        if (v == null) {
            val view = getView()
            if (view == null) {
                return v
            } else {
                v = view.findViewById(resId)
                viewCache!!.put(resId, v)
            }
        }
        return v
    }
}
