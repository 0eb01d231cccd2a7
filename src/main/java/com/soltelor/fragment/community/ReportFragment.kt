/*
 * Screen for reporting a post. The user picks one of six fixed categories from a grid, types a
 * description and submits. onCreate reads the community and post ids from the arguments and builds
 * the category list. onViewCreated binds that list to the grid, where a tap keeps exactly one item
 * selected. A submit tap checks the input and then sends the report through CommunityDetailApi
 * while a loading dialog is shown. Success closes the host activity. Failure shows the server's
 * message or the exception's message. The companion launch function packs both ids into the
 * arguments this screen reads.
 */
package com.soltelor.fragment.community

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.EditText
import butterknife.OnClick
import com.soltelor.App
import com.soltelor.R
import com.blankj.utilcode.util.KeyboardUtils
import com.library.base.activitys.CommonActivity
import com.library.base.fragments.BaseFragment
import com.library.base.ApiClient
import com.library.base.dialogplus.LoadingDialog
import com.library.base.toast.ToastUtil
import com.library.base.widget.NoScrollerGridView
import com.trello.rxlifecycle3.android.FragmentEvent
import com.umeng.umzid.pro.InputTextUtils
import com.umeng.umzid.pro.ListItemAdapter
import com.umeng.umzid.pro.ListItemHolder
import com.umeng.umzid.pro.CommunityDetailApi
import kotlin.jvm.JvmStatic
import timber.log.Timber

class ReportFragment : BaseFragment() {
    private var postId: Long? = null
    private var communityId: Long? = null
    /**
     * Points at the one item whose isSelected is true; it stays null until the first tap.
     */
    private var selectedReport: ReportItem? = null
    private val reportItems = mutableListOf<ReportItem>()
    @SuppressLint("CheckResult")
    private fun submitReport() {
        // Checks run in this order: category first, then a non-blank description, and each one
        // stops the submit with a toast.
        if (selectedReport == null) {
            ToastUtil.show(this, "请选择举报类型")
            return
        }
        val content = requireView().findViewById<EditText>(R.id.content)
        if (InputTextUtils.isBlank(content)) {
            ToastUtil.show(this, "请输入举报内容")
            return
        }
        // The id is null when no user is saved, and it is passed on as null.
        val userId = App.getSavedUser()?.id
        KeyboardUtils.hideSoftInput(content)
        val dialog = LoadingDialog.show(hostActivity)
        // Sends the selected item's title as the report type, together with the trimmed text. The
        // ids come from onCreate. bindUntilEvent disposes the call when the fragment is destroyed.
        ApiClient.create(CommunityDetailApi::class.java).report(communityId!!, postId!!, userId, selectedReport!!.title, InputTextUtils.trimmedText(content))
                .subscribeOn(BaseFragment.ioScheduler()).compose(BaseFragment.applySchedulers()).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe({ model ->
                    dialog.dismiss()
                    if (model.isSuccess) {
                        ToastUtil.show(this, "举报成功")
                        hostActivity.finish()
                    } else {
                        ToastUtil.show(this, model.message)
                    }
                }) { err ->
                    Timber.e(err)
                    dialog.dismiss()
                    ToastUtil.show(this, err.message)
                }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        com.library.base.softkeyinput.SoftKeyInputHelper.attach(hostActivity)

        if (arguments != null) {
            // Bundle.getLong returns 0 for a missing key, so an absent id arrives as 0 rather than
            // null.
            communityId = requireArguments().getLong(COMMUNITY_ID)
            postId = requireArguments().getLong(POST_ID)
        }


        // Items are added in the order the grid shows them.
        reportItems.add(ReportItem("垃圾营销"))
        reportItems.add(ReportItem("淫秽色情"))
        reportItems.add(ReportItem("不实信息"))
        reportItems.add(ReportItem("敏感信息"))
        reportItems.add(ReportItem("抄袭内容"))
        reportItems.add(ReportItem("骚扰"))
    }

    @OnClick(R.id.submit)
    fun onViewClick(view: View) {
        when (view.id) {
            R.id.submit -> submitReport()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val gridView = requireView().findViewById<NoScrollerGridView>(R.id.gridview)
        // The grid reads reportItems itself, so changing isSelected on an item and then calling
        // notifyDataSetChanged redraws the highlight.
        gridView.setAdapter(object : ListItemAdapter<ReportItem>(hostActivity, R.layout.item_report, reportItems) {
            override fun bind(viewHolder: ListItemHolder, item: ReportItem, position: Int) {
                viewHolder.setText(R.id.text, item.title)
                viewHolder.setSelected(R.id.text, item.isSelected)
                // The listener is set again on each bind and captures the item bound at that
                // position.
                viewHolder.getConvertView()?.setOnClickListener {
                    // Tapping the item that is already selected does nothing, so once a category
                    // is chosen it cannot be cleared.
                    if (item.isSelected) return@setOnClickListener
                    // Clears every flag before setting the tapped one, which keeps exactly one
                    // selection.
                    reportItems.forEach {
                        it.isSelected = false
                    }
                    item.isSelected = true
                    selectedReport = item
                    notifyDataSetChanged()
                }
            }
        })
    }

    override fun onBackPressed(): Boolean {
        // view may already be null here, so the safe call skips hiding the keyboard.
        val content = view?.findViewById<EditText>(R.id.content)
        content?.let { KeyboardUtils.hideSoftInput(it) }
        return super.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun getLayoutId() = R.layout.content_report
    override fun getTitle() = "举报"

    companion object {
        const val COMMUNITY_ID = "community_id"
        const val POST_ID = "post_id"
        @JvmStatic
        fun launch(communityId: Long, postId: Long, baseFragment: BaseFragment, requestCode: Int = -1) {
            val args = Bundle()
            args.putLong(COMMUNITY_ID, communityId)
            args.putLong(POST_ID, postId)
            baseFragment.startFragmentForResult(CommonActivity::class.java, ReportFragment::class.java, args, requestCode)
        }
    }
}
