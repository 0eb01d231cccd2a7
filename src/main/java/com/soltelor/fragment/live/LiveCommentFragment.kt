package com.soltelor.fragment.live

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.soltelor.App
import com.soltelor.BackgroundActivity
import com.soltelor.R
import com.soltelor.base.BaseListFragment
import com.soltelor.bean.LiveDetail
import com.soltelor.bean.Message
import com.soltelor.bean.MessageDetail
import com.soltelor.bean.MessageDetailTW
import com.soltelor.bean.Model
import com.soltelor.bean.Present
import com.soltelor.dialog.GiftDialog
import com.soltelor.dialog.ImageInputDialog
import com.soltelor.fragment.login.LoginFragment
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.l
import com.bumptech.glide.load.resource.bitmap.n
import com.bumptech.glide.request.RequestOptions
import com.library.base.Api
import com.library.base.LoginManager
import com.library.base.fragments.BaseFragment
import com.library.base.fragments.LoadingStatus
import com.library.base.recyclerview.MultiTypeAdapter
import com.library.base.softkeyinput.emoji.EmojiPanLayout
import com.library.base.utils.DateUtils
import com.trello.rxlifecycle3.android.FragmentEvent
import com.umeng.umzid.pro.BeiJingApi
import com.umeng.umzid.pro.am0
import com.umeng.umzid.pro.bn0
import com.umeng.umzid.pro.hm0
import com.umeng.umzid.pro.in0
import com.umeng.umzid.pro.jf1
import com.umeng.umzid.pro.qz0
import com.umeng.umzid.pro.wm0
import com.umeng.umzid.pro.ym0
import io.reactivex.z
import java.util.ArrayList
import java.util.Date
import java.util.Random
import java.util.UUID
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttMessageListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage

// 聊天
class LiveCommentFragment : BaseListFragment<List<Message>>() {

    private var mPage: Int = 0
    private val mData: MutableList<Message> = ArrayList()
    private var mLiveData: LiveDetail? = null

    override fun getLayoutId(): Int {
        return R.layout.content_live_comment
    }

    /**
     * 当软键盘弹出的时候，推荐将当前的窗口设置为SOFT_INPUT_ADJUST_RESIZE（内容区域大小调整）
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity.window
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                )
        mLiveData = arguments?.getSerializable(LIVEDATA) as LiveDetail?
        setRefreshEnabled(false)
        liveViewModel = ViewModelProviders.of(mActivity).get(LiveViewModel::class.java)
        Api.create(BeiJingApi::class.java)
                .l(mLiveData?.id)
                .N4(BaseFragment.ioScheduler())
                .q0(BaseFragment.applySchedulers())
                .q0(bindUntilEvent(FragmentEvent.DESTROY))
                .B5()

        liveViewModel
                .upvoteClick
                .observe(
                        this,
                        Observer<View> {
                            val detail = MessageDetail()
                            detail.contentId = generateContentId()
                            detail.editTime = DateUtils.format(Date(),
                                    "yyyy-MM-dd HH:mm:ss")
                            detail.contentType = "upvoter"
                            detail.content = liveViewModel.upvoterCount?.value?.plus(1).toString()
                            Api.create(BeiJingApi::class.java)
                                    .s(mLiveData?.id)
                                    .N4(BaseFragment.ioScheduler())
                                    .q0(BaseFragment.applySchedulers())
                                    .q0(bindUntilEvent(FragmentEvent.DESTROY))
                                    .B5()
                        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disconnectMqtt()
    }

    override fun isLoadMoreEnabled(): Boolean {
        return true
    }

    override fun hasMore(data: List<Message>?): Boolean {
        return data != null && data.size == 20
    }

    override fun loadData(isRefresh: Boolean): z<Model<List<Message>>> {
        val page = if (isRefresh) 1 else mPage + 1
        return Api.create(BeiJingApi::class.java)
                .k(mLiveData?.id.toString() + "TG", page - 1, 20)
                .N4(BaseFragment.ioScheduler())
                .q0(BaseFragment.applySchedulers())
                .q0(bindUntilEvent(FragmentEvent.DESTROY))
    }

    override fun onLoadingStatus(status: LoadingStatus) {
        if (status == LoadingStatus.SUCCESS) {
            requireView()
                    .findViewById<RecyclerView>(R.id.recycler_view)
                    ?.adapter!!
                    .notifyDataSetChanged()
        } else {
            requireView()
                    .findViewById<RecyclerView>(R.id.recycler_view)
                    ?.adapter!!
                    .o(
                            requireView().findViewById<RecyclerView>(R.id.recycler_view)?.adapter!!
                                    .itemCount - 1)
        }
    }


    override fun onDataLoaded(data: Model<List<Message>>, isRefresh: Boolean) {
        if (!data.isSuccess) {
            hm0.b(this, data.message)
            return
        } else {
            if (isRefresh) {
                mPage = 0
                mData.clear()
            }
            mPage++
            if (data.data != null) {
                mData.addAll(data.data)
            }
        }
    }

    private var scrollTo: bn0? = null
    private var mConnected: Boolean = false
    private lateinit var liveViewModel: LiveViewModel
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        connectMqtt()
        scrollTo = bn0()
        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.r(scrollTo!!)
        requireView()
                .findViewById<RecyclerView>(R.id.recycler_view)
                ?.r(in0.b(this))
        requireView()
                .findViewById<RecyclerView>(R.id.recycler_view)
                ?.setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.adapter =
                createAdapter()
    }

    // 第一项是文本消息
    // 第二项是礼物消息
    private fun createAdapter(): RecyclerView.Adapter<*> {
        val adapter: MultiTypeAdapter<Message> = MultiTypeAdapter(mActivity, mData)
        adapter.addItemDelegate(
                object : wm0<Message> {
                    override fun c(holder: ym0, message: Message, position: Int) {

                        val transformation = MultiTransformation(l(), n())
                        val options = RequestOptions().transform(transformation)
                        Glide.with(mActivity)
                                .load(message.messageDetial?.header)
                                .apply(options)
                                .into(holder.S(R.id.image) as ImageView)
                        holder.u0(R.id.name, message.messageDetial?.nickName)
                        holder.u0(R.id.time, message.messageDetial?.editTime)
                        holder.u0(
                                R.id.content,
                                SpanUtils()
                                        .append(ImageInputDialog.expandStickerTags(mActivity, message.messageDetial?.content))
                                        .create()
                        )
                        // 会员 ID 为 0 的消息使用单独的气泡样式
                        if (message.messageDetial != null && message.messageDetial?.memberId == 0L) {
                            holder.W(R.id.content, 0xFFE9640E.toInt())
                            holder.w0(R.id.content, R.color.white)
                            holder.c0(R.id.content_image, R.drawable.arrow_origin)
                            return
                        }
                        holder.W(R.id.content, getColor(R.color.white))
                        holder.w0(R.id.content, R.color.textColorPrimary)
                        holder.c0(R.id.content_image, R.drawable.arrow)
                    }

                    override fun a(item: Message, position: Int): Boolean {
                        if (item.messageDetial == null) {
                            item.messageDetial = Api.getGson().fromJson(item.msg, MessageDetail::class.java)
                        }
                        return "msg" == item.messageDetial?.contentType
                    }

                    override fun b(): Int {
                        return R.layout.item_live_comment_text_message
                    }
                }
        )
        adapter.addItemDelegate(
                object : wm0<Message> {
                    override fun c(holder: ym0, data: Message, position: Int) {
                        val drop = data.messageDetial
                        if (drop != null) {
                            holder.u0(
                                    R.id.message,
                                    SpanUtils()
                                            .append(drop.nickName!!)
                                            .append("送出了")
                                            .append(drop.presentNum!! + drop.presentName!!)
                                            .setForegroundColor(getColor(R.color.magenta))
                                            .create()
                            )
                            Glide.with(this@LiveCommentFragment)
                                    .load(drop.presentImg)
                                    .apply(RequestOptions().e())
                                    .into(holder.S(R.id.image) as ImageView)
                        }
                    }

                    override fun a(item: Message, position: Int): Boolean {
                        if (item.messageDetial == null) {
                            item.messageDetial = Api.getGson().fromJson(item.msg, MessageDetail::class.java)
                        }
                        return "present" == item.messageDetial?.contentType
                    }

                    override fun b(): Int {
                        return R.layout.item_live_comment_gift_message
                    }
                }
        )
        adapter.addItemDelegate(FallbackMessageItem())
        return object : in0(adapter, this) {
            override fun K(mMore: in0.c, holder: ym0) {
                holder.itemView.visibility = View.VISIBLE
                val view = holder.S(R.id.footer_text) as TextView
                if (mMore.j()) {
                    view.text = "加载中..."
                    holder.itemView.setOnClickListener(null)
                } else if (mMore.isError()) {
                    view.text = "点击加载更多"
                    holder.itemView.setOnClickListener(
                            LoadMoreClickListener(mMore)
                    )
                } else if (mMore.s()) {
                    view.text = "放开手..."
                } else {
                    view.text = "没有更多了"
                    holder.itemView.visibility = View.GONE
                    holder.itemView.setOnClickListener(null)
                }
            }
        }
    }

    private val messageListener1: IMqttActionListener =
            object : IMqttActionListener {
                override fun onSuccess(token: IMqttToken?) {
                    // We are connected
                    mConnected = true
                    jf1.e("连接成功")
                    subscribeTopics()
                }

                override fun onFailure(
                        token: IMqttToken?,
                        exception: Throwable?
                ) {
                    // Something went wrong
                    mConnected = false
                    jf1.e("连接失败")
                }
            }
    private val mHandler = Handler()
    private var client: MqttAndroidClient? = null
    private val addr: String = "tcp://mqtt.dms.aodianyun.com:1883"
    private val userContext = "123"
    private fun connectMqtt() {
        val uuid = UUID.randomUUID().toString().replace("-", "")
        var clientId: String
        if (LoginManager.isLoggedIn()) {
            // 格式：直播间ID ＋下划线＋用户ID＋下划线＋用户类型＋下划线＋随机数（32位长度）
            clientId =
                    mLiveData?.id.toString() +
                            "_" +
                            App.getUser().id +
                            "_" +
                            "3" +
                            "_" +
                            uuid
        } else {
            // 格式：直播间ID ＋下划线＋用户ID＋下划线＋用户类型＋下划线＋随机数（32位长度）
            clientId =
                    mLiveData?.id.toString() +
                            "_" +
                            "0" +
                            "_" +
                            "3" +
                            "_" +
                            uuid
        }

        client = MqttAndroidClient(mActivity, addr, clientId)

        val options = MqttConnectOptions()
        options.u(true)
        options.v(5000)
        options.t(true)
        options.z(60000)
        options.password = "SUB_KEY_PLACEHOLDER".toCharArray()
        options.userName = "PUB_KEY_PLACEHOLDER"
        client?.x(
                MqttCallbackImpl()
        )
        client?.connect(options, userContext, messageListener1)
    }

    private fun publishMessage(topic: String, message: String) {
        val payload = message.toByteArray()

        client?.publish(
                mLiveData?.id.toString() + topic,
                payload,
                1,
                false,
                userContext,
                PublishActionListener(message)
        )
    }

    private fun subscribeTopics() {
        subscribeTopic(mLiveData?.id, "TG")
        subscribeTopic(mLiveData?.id, "DEL")
        subscribeTopic(mLiveData?.id, "MUTE")
        subscribeTopic(mLiveData?.id, "BLACK")
        subscribeTopic(mLiveData?.id, "KICK")
        subscribeTopic(mLiveData?.id, "UPVOTER")
        subscribeTopic(mLiveData?.id, "ONLINE")
        subscribeTopic(mLiveData?.id, "JK")
        subscribeTopic(mLiveData?.id, "TWTG")
        subscribeTopic(mLiveData?.id, "STICK")
        subscribeTopic(mLiveData?.id, "SYSTEMMSG")
        subscribeTopic(null, "sjbjliveonline")
    }

    private fun subscribeTopic(id: Long?, topic: String) {
        var _topic: String = topic
        if (id != null) {
            _topic = id.toString() + topic
        }
        client?.subscribe(
                _topic,
                1,
                object : IMqttMessageListener {
                    override fun messageArrived(topic: String?, message: MqttMessage?) {
                        jf1.e(
                                "收到消息 主题:"
                                        + topic
                                        + " 内容: "
                                        + String(message?.payload!!)
                        )
                        mHandler.post { handleMessage(topic, message) }
                    }
                }
        )
    }

    private fun disconnectMqtt() {
        val disconnectListener =
                object : IMqttActionListener {
                    override fun onSuccess(token: IMqttToken?) {
                        mConnected = false
                        jf1.e("断开连接成功")
                    }

                    override fun onFailure(token: IMqttToken?, exception: Throwable?) {
                        mConnected = false
                        jf1.e("断开连接成功")
                    }
                }
        client?.n1()
        client?.close()
        client?.disconnect(userContext, disconnectListener)
    }

    private fun generateContentId(): Long? {
        return (Random().nextInt(99999999) % 90000000 + 10000000).toLong()
    }

    private fun handleMessage(topic: String?, message: MqttMessage?) {
        val payload = message?.payload ?: return
        when ((topic ?: "").replace(mLiveData?.id.toString(), "")) {
            "TG" -> {
                val detail: MessageDetail = Api.getGson().fromJson(String(payload), MessageDetail::class.java)
                val _message = Message()
                _message.msg = String(payload)
                _message.messageDetial = detail
                mData.add(0, _message)
                requireView().findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.q(0)
                scrollTo?.g(requireView().findViewById<RecyclerView>(R.id.recycler_view), 0)
                liveViewModel.giftDetail?.n(_message.messageDetial)
            }

            "DEL" -> {
                val detail: MessageDetail = Api.getGson().fromJson(String(payload), MessageDetail::class.java)
                val drop = mData.iterator()
                while (drop.hasNext()) {
                    val message = drop.next()
                    if ((message.messageDetial == null)) {
                        message.messageDetial = Api.getGson().fromJson(message.msg, MessageDetail::class.java)
                    }
                    if (message.messageDetial != null && message.messageDetial?.contentId == detail.contentId) {
                        drop.remove()
                        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.notifyDataSetChanged()
                    }
                }
            }

            "MUTE" -> {
                jf1.e("禁言")
            }

            "BLACK" -> {}
            "KICK" -> {}
            "UPVOTER" -> {
                val detail: MessageDetail = Api.getGson().fromJson(String(payload), MessageDetail::class.java)
                liveViewModel.upvoterCount?.q(detail.content?.toInt())
            }

            "STICK" -> {}
            "ONLINE" -> {
                val detail: MessageDetail = Api.getGson().fromJson(String(payload), MessageDetail::class.java)
                liveViewModel.onlineCount?.q(detail.content?.toInt())
            }

            "JK" -> {}
            "SYSTEMMSG" -> {}
            "TWTG" -> {
                val detailTW: MessageDetailTW =
                        Api.getGson().fromJson(String(payload), MessageDetailTW::class.java)
                val _message = Message()
                _message.msg = String(payload)
                _message.messageDetialTW = detailTW
                liveViewModel.twMessage?.n(_message)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun sendComment() {
        if (!LoginManager.isLoggedIn()) {
            startFragment(
                    BackgroundActivity::class.java,
                    LoginFragment::class.java
            )
            return
        }

        val userDetail = App.getUser()

        if (requireView().findViewById<TextView>(R.id.comment_edit).text.toString().isBlank()) {
            hm0.d(this, "请输入评论内容")
            return
        }

        val messageDetail = MessageDetail()
        messageDetail.contentId = generateContentId()
        messageDetail.nickName = userDetail.nickName
        messageDetail.header = userDetail.profilePicture
        messageDetail.editTime = DateUtils.format(Date(),
                "yyyy-MM-dd HH:mm:ss")
        messageDetail.memberId = userDetail.id
        messageDetail.contentType = "msg"
        messageDetail.content = requireView().findViewById<TextView>(R.id.comment_edit).text.toString()
        KeyboardUtils.hideSoftInput(requireView().findViewById<TextView>(R.id.comment_edit))
        requireView().findViewById<EmojiPanLayout>(R.id.emoji).visibility = View.GONE

        val dialog = am0.c(mActivity)
        Api.create(BeiJingApi::class.java)
                .a(
                        mLiveData?.id,
                        Api.getGson().toJson(messageDetail)
                )
                .N4(BaseFragment.ioScheduler())
                .q0(BaseFragment.applySchedulers())
                .q0(bindUntilEvent(FragmentEvent.DESTROY))
                .D5(
                        qz0<Model<Any>> {
                            dialog.dismiss()
                            if (it.isSuccess) {
                                requireView().findViewById<TextView>(R.id.comment_edit).text = ""
                                hm0.d(this@LiveCommentFragment, "发送成功")
                            } else {
                                hm0.d(this@LiveCommentFragment, it.message)
                            }
                        },
                        qz0<Throwable> {
                            jf1.f(it)
                            dialog.dismiss()
                            hm0.d(this@LiveCommentFragment, it.message)
                        })
    }

    @OnClick(
            R.id.comment_edit,
            R.id.send,
            R.id.emoji_switch,
            R.id.gift
    )
    fun onViewClick(view: View) {
        when (view.id) {
            R.id.comment_edit -> showInputDialog(0)
            R.id.emoji_switch -> showInputDialog(1)
            R.id.send -> sendComment()
            R.id.gift -> {
                if (!LoginManager.isLoggedIn()) {
                    startFragment(
                            BackgroundActivity::class.java,
                            LoginFragment::class.java
                    )
                    return
                }
                val userDetail = App.getUser()
                val giftDialog = GiftDialog()
                giftDialog.setOnSendListener(
                        object : GiftDialog.OnSendListener {
                            override fun onSend(present: Present?, count: Int) {
                                val messageDetail = MessageDetail()
                                messageDetail.presentImg = present?.img
                                messageDetail.presentName = present?.name
                                messageDetail.presentNum = count.toString()
                                messageDetail.contentId = generateContentId()
                                messageDetail.nickName = userDetail.nickName
                                messageDetail.header = userDetail.profilePicture
                                messageDetail.editTime = DateUtils.format(Date(),
                                        "yyyy-MM-dd HH:mm:ss"
                                )
                                messageDetail.memberId = userDetail.id
                                messageDetail.contentType =
                                        "present"
                                val content = Api.getGson().toJson(messageDetail)
                                publishMessage("TG", content)
                            }
                        })
                giftDialog.show(mActivity)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun showInputDialog(type: Int) {
        if (!LoginManager.isLoggedIn()) {
            startFragment(
                    BackgroundActivity::class.java,
                    LoginFragment::class.java
            )
            return
        }
        val imageDialog = ImageInputDialog(mActivity)
        imageDialog.showInMode(mActivity, type)
        imageDialog.setImageSendListener(
                object : ImageInputDialog.ImageSendListener {
                    override fun onSend(text: String) {
                        requireView().findViewById<TextView>(R.id.comment_edit).text = text
                        sendComment()
                    }
                }
        )
    }

    companion object {
        const val LIVEDATA = "live_data"
    }

}
