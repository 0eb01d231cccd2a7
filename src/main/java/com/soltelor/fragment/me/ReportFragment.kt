package com.soltelor.fragment.me

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.EditText
import butterknife.OnClick
import com.soltelor.R
import com.blankj.utilcode.util.KeyboardUtils
import com.library.base.ServiceFactory
import com.library.base.fragments.BaseFragment
import com.library.base.softkeyinput.SoftKeyInputHelper
import com.library.base.utils.UserUtils
import com.trello.rxlifecycle3.android.FragmentEvent
import com.umeng.umzid.pro.am0
import com.umeng.umzid.pro.gm0
import com.umeng.umzid.pro.hm0
import com.umeng.umzid.pro.jf1
import com.umeng.umzid.pro.qz0
import com.umeng.umzid.pro.ye
import java.util.HashMap

class ReportFragment : BaseFragment() {
    private var viewCache: HashMap<Int, View>? = null
    override fun getTitle() = "意见反馈"

    override fun getLayoutId() = R.layout.content_feed_back

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attached in onCreate, before the view exists.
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

    @SuppressLint("CheckResult")
    private fun submitFeedback() {
        // This check runs before the keyboard is hidden or the dialog shown, so a rejected entry
        // leaves the screen as it was and sends no request.
        val edit = findCachedView(R.id.content) as EditText
        if (gm0.l(edit)) {
            hm0.d(this, "请输入反馈内容")
            return
        }
        KeyboardUtils.hideSoftInput(findCachedView(R.id.content) as EditText?)
        val progressDialog = am0.c(hostActivity)
        // The request runs on the io scheduler, the result is delivered on the main thread, and
        // the subscription is disposed at DESTROY so callbacks never reach a destroyed fragment.
        ServiceFactory.create(ye::class.java).c(UserUtils.getToken(), 1, gm0.c(findCachedView(R.id.content) as EditText))
                .N4(ioScheduler())
                .q0(observeOnMain())
                .q0(bindUntilEvent(FragmentEvent.DESTROY))
                .D5(qz0 {
                    // The dialog is dismissed first in both callbacks, so it closes on success, on
                    // a failed result and on an error alike.
                    progressDialog.dismiss()
                    if (!it.isSuccess) {
                        hm0.d(this, it.message)
                        return@qz0
                    }
                    hm0.d(this, "反馈成功")
                    // Only a successful result closes the host activity. On a failed result the
                    // typed text stays for another try.
                    hostActivity.finish()
                }, qz0 {
                    jf1.f(it)
                    progressDialog.dismiss()
                    hm0.d(this, it.message)
                })
    }

    override fun onBackPressed(): Boolean {
        // The keyboard is hidden before the default back handling runs.
        KeyboardUtils.hideSoftInput(findCachedView(R.id.content) as EditText?)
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
     * Same lazy view cache as in the other fragments. A null view is returned uncached.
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
