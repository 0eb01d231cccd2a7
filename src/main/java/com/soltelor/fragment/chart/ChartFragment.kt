package com.soltelor.fragment.chart

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.soltelor.App
import com.soltelor.BackgroundActivity
import com.soltelor.R
import com.soltelor.base.CommonUnPageListFragment
import com.soltelor.bean.Chart
import com.soltelor.bean.Model
import com.soltelor.fragment.me.MediaDetailHubFragment
import com.soltelor.fragment.me.UserDetailFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.library.base.Api
import com.library.base.fragments.BaseFragment
import com.library.base.fragments.LoadingStatus
import com.library.base.recyclerview.MultiTypeAdapter
import com.library.base.softkeyinput.SoftKeyInputUtils
import com.library.base.softkeyinput.emoji.EmojiInputDetector
import com.library.base.softkeyinput.emoji.EmojiPanLayout
import com.library.base.utils.TimeUtils
import com.trello.rxlifecycle3.android.FragmentEvent
import com.umeng.umzid.pro.am0
import com.umeng.umzid.pro.az0
import com.umeng.umzid.pro.b01
import com.umeng.umzid.pro.bl0
import com.umeng.umzid.pro.jf1
import com.umeng.umzid.pro.ql0
import com.umeng.umzid.pro.qz0
import com.umeng.umzid.pro.re
import com.umeng.umzid.pro.wm0
import com.umeng.umzid.pro.ym0
import io.reactivex.z

class ChartFragment : CommonUnPageListFragment<Chart>() {

    private var senderId: Long? = 0L
    private var receiverId: Long? = 0L
    private var messageType: Int? = 0
    private var requestType: Int? = 1
    private var inputDetector: EmojiInputDetector? = null


    companion object {
        /**
         * 发起方的id和接收方的id
         */
        private const val SENDER_ID = "senderId"
        private const val RECEIVER_ID = "receiverId"
        private const val MESSAGE_TYPE = "messageType"
        private const val REQUEST_TYPE = "requestType"

        /**
         * 送别方启动私聊
         */
        @JvmStatic
        fun openChatAsReceiver(fragment: BaseFragment, receiverType: Int, receiverId: Long) {
            // A null current-user id never matches, so the chat opens. Only an exact id match is
            // refused.
            if (App.getUser().id == null || App.getUser().id!! != receiverId) {
                val bundle = Bundle()
                bundle.putLong(RECEIVER_ID, receiverId)
                // Request type 2 makes requestData fetch by receiver and message type alone,
                // without a sender id.
                bundle.putInt(REQUEST_TYPE, 2)
                bundle.putInt(MESSAGE_TYPE, receiverType)
                fragment.startFragment(
                    BackgroundActivity::class.java,
                    ChartFragment::class.java,
                    bundle
                )
            } else {
                az0.x(fragment.context!!, "不能和自己聊天").show()
            }

        }

        /**
         * 发起方启动私聊
         */
        @JvmStatic
        fun openChatAsSender(
            fragment: BaseFragment,
            senderId: Long,
            receiverId: Long,
            messageType: Int
        ) {
            val bundle = Bundle()
            bundle.putLong(SENDER_ID, senderId)
            bundle.putLong(RECEIVER_ID, receiverId)
            bundle.putInt(MESSAGE_TYPE, messageType)
            // Request type 1 makes requestData fetch by both sender and receiver.
            bundle.putInt(REQUEST_TYPE, 1)
            fragment.startFragment(
                BackgroundActivity::class.java,
                ChartFragment::class.java,
                bundle
            )
        }
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return MultiTypeAdapter<Chart>(hostContext, items).apply {
            addDelegate(object : wm0<Chart> {

                override fun a(item: Chart, position: Int): Boolean {
                    // Messages whose sender is the current user use the "me" layout and are the
                    // only ones that can be deleted by long-press.
                    return item.senderId == App.getUser().id
                }

                override fun b(): Int {
                    return R.layout.item_chart_me

                }

                override fun c(holder: ym0, t: Chart, position: Int) {
                    Glide.with(hostContext).load(t.senderImg).apply(RequestOptions().l())
                        .into(holder.S(R.id.image) as ImageView)

                    holder.u0(R.id.message, t.messageContent)

                    // messageTime must be non-null, or binding this row throws.
                    holder.u0(R.id.time, TimeUtils.format(t.messageTime!!, "yyyy-MM-dd HH:mm:ss"))


                    holder.a.setOnLongClickListener(object : View.OnLongClickListener {
                        override fun onLongClick(p0: View?): Boolean {
                            showDeleteDialog(t)
                            return true
                        }

                    })
                }
            })
            // Accepts every item, so it must stay after the delegate above, which claims the
            // current user's own messages; the ordering is what separates the two layouts.
            addDelegate(object : wm0<Chart> {

                override fun a(item: Chart, position: Int): Boolean {
                    return true
                }

                override fun b(): Int {
                    return R.layout.item_chart_other
                }

                override fun c(holder: ym0, t: Chart, position: Int) {
                    Glide.with(hostContext).load(t.senderImg).apply(RequestOptions().l())
                        .into(holder.S(R.id.image) as ImageView)

                    holder.u0(R.id.message, t.messageContent)

                    holder.u0(R.id.time, TimeUtils.format(t.messageTime!!, "yyyy-MM-dd HH:mm:ss"))
                    // Only messageStatus 1 gets the primary text colour; every other value,
                    // including null, gets the default colour.
                    if (t.messageStatus == 1) {
                        holder.v0(R.id.message, getColor(R.color.textColorPrimary))
                    } else {
                        holder.v0(R.id.message, getColor(R.color.textColor))

                    }

                    holder.f0(R.id.image, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Type 1 opens the media hub and tolerates a null name. Types 0 and 2
                            // open the user detail, which needs a non-null image and name. Any
                            // other type does nothing on tap.
                            when (t.messageType) {
                                1 -> {
                                    MediaDetailHubFragment.start(
                                        this@ChartFragment,
                                        t.senderId!!,
                                        t.senderName?:"",
                                        t.senderImg
                                    )
                                }
                                0, 2 -> {

                                    UserDetailFragment.start(
                                        this@ChartFragment,
                                        t.senderId!!,
                                        t.senderImg!!,
                                        t.senderName!!
                                    )
                                }
                            }

                        }

                    })

                }
            })
        }
    }

    override fun disableAutoLoad(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The getInt and getLong defaults replace the field initializers, so a missing
        // REQUEST_TYPE gives 0 and falls into the else branch of requestData. openChatAsReceiver
        // never puts SENDER_ID, so senderId is 0 on that path. With no arguments at all, every
        // field becomes null.
        requestType = arguments?.getInt(REQUEST_TYPE, 0)
        messageType = arguments?.getInt(MESSAGE_TYPE, 0)
        receiverId = arguments?.getLong(RECEIVER_ID, 0L)
        senderId = arguments?.getLong(SENDER_ID, 0L)
        // Auto-load is disabled, so this is the only initial fetch; it runs once, after the
        // arguments are read.
        loadData(false)
    }

    @OnClick(R.id.send)
    fun onViewClick(v: View) {
        when (v.id) {
            R.id.send -> sendComment()
        }

    }

    @SuppressLint("CheckResult")
    private fun sendComment() {
        val content = requireView().findViewById<EditText>(R.id.comment_edit).text.toString().trim()
        // The text is already trimmed, so whitespace-only input is rejected here too.
        if (content.isNullOrBlank()) {
            az0.x(hostContext, "请输入内容").show()
            return
        }
        inputDetector?.hideInputPanel()
        val dlg = am0.c(hostContext)
        var realMessageType = messageType
        // Replies send message type 1 as 0; other types pass through unchanged (1 becomes 0, 2
        // stays 2).
        if (messageType == 1) {
            realMessageType = 0
        }
        // when the current user is the receiver, the reply goes to the sender
        var actualReceiverId = receiverId
        if (receiverId == App.getUser().id) {
            actualReceiverId = senderId
        }
        // The subscription is dropped on DESTROY, so callbacks never run after the fragment is
        // destroyed.
        Api.create(re::class.java).d(actualReceiverId, content, realMessageType!!)
            .N4(BaseFragment.ioScheduler())
            .q0(BaseFragment.mainThreadTransformer())
            .q0(bindUntilEvent(FragmentEvent.DESTROY))
            .D5(object : qz0<Model<Any>> {
                override fun accept(t: Model<Any>) {
                    // The progress dialog is dismissed in both the result and the error callback,
                    // so it never stays open after a request ends.
                    dlg.dismiss()
                    if (!t.isSuccess) {
                        az0.u(hostContext, t.message).show()
                        return
                    } else {
                        // The input is cleared only on success, so text from a failed send stays
                        // for another try.
                        requireView().findViewById<EditText>(R.id.comment_edit).text.clear()
                        // The list is refreshed from the server so the sent message appears;
                        // nothing is added locally.
                        loadData(true)

                    }

                }
            }, object : qz0<Throwable> {
                override fun accept(t: Throwable?) {
                    jf1.f(t)
                    dlg.dismiss()
                    az0.u(hostContext, t!!.message!!).show()
                }
            })
    }

    override fun requestData(isRefresh: Boolean): z<Model<MutableList<Chart>>> {
        return when (requestType) {
            // request type 2 is set by openChatAsReceiver
            2 -> {
                Api.create(re::class.java).b(receiverId, messageType!!)
                    .N4(BaseFragment.ioScheduler())
                    .q0(BaseFragment.mainThreadTransformer())
                    .q0(bindUntilEvent(FragmentEvent.DESTROY))
            }
            else -> {
                Api.create(re::class.java).a(senderId, receiverId, messageType!!)
                    .N4(BaseFragment.ioScheduler())
                    .q0(BaseFragment.mainThreadTransformer())
                    .q0(bindUntilEvent(FragmentEvent.DESTROY))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.content_chart
    }

    override fun getTitle(): String {
        return "私信"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SoftKeyInputUtils.init(
            hostContext
        )
        inputDetector = EmojiInputDetector.with(hostContext)
            .bindSendView(requireView().findViewById(R.id.send))
            .bindEditText(requireView().findViewById(R.id.comment_edit))
            .bindEmojiLayout(requireView().findViewById(R.id.emoji))
            .bindRefreshLayout(requireView().findViewById(R.id.swipe_refresh_layout))
            .bindEmojiSwitch(requireView().findViewById(R.id.emoji_switch))
            .build()



        requireView().findViewById<EmojiPanLayout>(R.id.emoji).setUseSystemDefault(true)
        requireView().findViewById<EmojiPanLayout>(R.id.emoji)
            .setEdit(requireView().findViewById<EditText>(R.id.comment_edit))
        // The keyboard's send action reuses sendComment. Returning true only for IME_ACTION_SEND
        // lets other editor actions through.
        bl0.e(
            requireView().findViewById<EditText>(R.id.comment_edit),
            object : b01<ql0> {
                override fun test(t: ql0): Boolean {
                    if (t.a() == EditorInfo.IME_ACTION_SEND) {
                        sendComment()
                        return true
                    }
                    return false
                }
            }).B5()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    private fun showDeleteDialog(chart: Chart) {
        MaterialDialog.Builder(hostContext)
            .j1("提示")
            .C("确定要删除这条消息?")
            .X0("确定")
            .F0("取消")
            .Q0(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    dialog.dismiss()
                    deleteChart(chart)
                }
            }).d1()
    }

    @SuppressLint("CheckResult")
    private fun deleteChart(chart: Chart?) {

        val dlg = am0.c(hostContext)
        Api.create(re::class.java).c(chart?.id)
            .N4(BaseFragment.ioScheduler())
            .q0(BaseFragment.mainThreadTransformer())
            .q0(bindUntilEvent(FragmentEvent.DESTROY))
            .D5(object : qz0<Model<Any>> {
                override fun accept(t: Model<Any>) {
                    dlg.dismiss()
                    if (!t.isSuccess) {
                        az0.u(hostContext, t.message).show()
                        return
                    }

                    az0.x(hostContext, "删除成功").show()
                    // Deletion updates the local list directly instead of reloading it.
                    items.remove(chart)
                    mRecyclerView.adapter?.n()


                }
            }, object : qz0<Throwable> {
                override fun accept(t: Throwable) {
                    jf1.f(t)
                    dlg.dismiss()
                    az0.u(hostContext, t.message!!).show()
                }
            })
    }

    override fun onLoadingStatusChanged(status: LoadingStatus?) {
        super.onLoadingStatusChanged(status)

        if (status == LoadingStatus.SUCCESS) {

            // After a successful load, this scrolls to the newest message, which is the last item.
            // The 100 ms delay lets the adapter apply the new items first.
            mRecyclerView.postDelayed(object : Runnable {
                override fun run() {
                    mRecyclerView.C1(items.size - 1)
                }

            }, 100)
        }
    }
}
