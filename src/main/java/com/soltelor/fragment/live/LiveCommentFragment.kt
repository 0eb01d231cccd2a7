/*
 * Shows a live room's chat list and sends comments and gifts into it. Past messages are paged in
 * over REST through createRequest and onDataLoaded into mData, which is kept newest first. A
 * MultiItemTypeAdapter draws text, gift and fallback rows from mData, wrapped by AdapterWrapper
 * for the load-more footer. Live traffic comes over MQTT: onViewCreated starts the connection,
 * room topics are subscribed only once the connect callback succeeds, and each message is handed
 * to mHandler before handleMessage changes mData or pushes values into the activity-scoped
 * LiveViewModel. onDestroyView must close the client and clear queued handler work so nothing
 * touches a destroyed view.
 */
package com.soltelor.fragment.live

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.library.base.AccountUtils
import com.library.base.ApiClient
import com.library.base.dialogplus.LoadingDialog
import com.library.base.fragments.BaseFragment
import com.library.base.fragments.LoadingStatus
import com.library.base.recyclerview.MultiItemTypeAdapter
import com.library.base.recyclerview.base.ItemViewDelegate
import com.library.base.softkeyinput.emoji.EmojiPanLayout
import com.library.base.toast.ToastUtil
import com.library.base.utils.DateUtils
import com.trello.rxlifecycle3.android.FragmentEvent
import com.umeng.umzid.pro.BeiJingApi
import com.umeng.umzid.pro.AdapterWrapper
import com.umeng.umzid.pro.CommonViewHolder
import com.umeng.umzid.pro.ScrollToNewestListener
import io.reactivex.Observable
import io.reactivex.functions.Consumer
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
import timber.log.Timber

// 聊天
class LiveCommentFragment : BaseListFragment<List<Message>>() {

    /**
     * Counts pages loaded so far. A refresh resets it to 0 and each successful load adds 1, so
     * after the first page it is 1 and the next request asks for page index 1.
     */
    private var mPage: Int = 0
    /**
     * Backing list handed straight to the adapter, newest message at index 0. Every change to it
     * must be followed by an adapter notify call.
     */
    private val mData: MutableList<Message> = ArrayList()
    /**
     * Room being shown, read from the arguments. Its id prefixes every topic and the history key,
     * so when it is absent the prefix becomes the text null.
     */
    private var mLiveData: LiveDetail? = null

    override fun getLayoutId(): Int {
        return R.layout.content_live_comment
    }

    /**
     * 当软键盘弹出的时候，推荐将当前的窗口设置为SOFT_INPUT_ADJUST_RESIZE（内容区域大小调整）
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resize rather than pan keeps the input bar above the soft keyboard, and the keyboard
        // starts hidden.
        mActivity.window
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                )
        // The cast is to a nullable type, so a missing argument leaves mLiveData null instead of
        // throwing.
        mLiveData = arguments?.getSerializable(LIVEDATA) as LiveDetail?
        setRefreshEnabled(false)
        // Scoped to the activity, so other fragments of the same activity see the same upvote,
        // online, gift and TWTG values.
        liveViewModel = ViewModelProvider(requireActivity()).get(LiveViewModel::class.java)
        // Reports entry to the room. The result is ignored, and the call is dropped if the
        // fragment is destroyed first.
        ApiClient.create(BeiJingApi::class.java)
                .enter(mLiveData?.id)
                .subscribeOn(BaseFragment.ioScheduler())
                .compose(BaseFragment.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe()

        // Every upvote click in the shared ViewModel sends one like request for this room.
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
                            // Fire-and-forget like request, bound to the fragment's DESTROY event.
                            ApiClient.create(BeiJingApi::class.java)
                                    .like(mLiveData?.id)
                                    .subscribeOn(BaseFragment.ioScheduler())
                                    .compose(BaseFragment.applySchedulers())
                                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                                    .subscribe()
                        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Tears down MQTT together with the view, because handleMessage calls requireView and
        // would throw once the view is gone.
        disconnectMqtt()
        // Drops handleMessage runs that were posted but have not run yet, for the same reason.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun isLoadMoreEnabled(): Boolean {
        return true
    }

    override fun hasMoreData(data: List<Message>?): Boolean {
        // A page is treated as full only with exactly 20 items, the size asked for in
        // createRequest. For example, a page of 13 ends paging.
        return data != null && data.size == 20
    }

    override fun createRequest(isRefresh: Boolean): Observable<Model<List<Message>>> {
        // Pages are counted from 1 here, but the API receives page - 1. A refresh asks for index
        // 0, and with mPage at 1 the next load asks for 1 + 1 - 1 = 1. History is keyed by room id
        // plus TG, the same suffix live chat arrives on.
        val page = if (isRefresh) 1 else mPage + 1
        return ApiClient.create(BeiJingApi::class.java)
                .messages(mLiveData?.id.toString() + "TG", page - 1, 20)
                .subscribeOn(BaseFragment.ioScheduler())
                .compose(BaseFragment.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
    }

    override fun onLoadingStatusChanged(status: LoadingStatus) {
        if (status == LoadingStatus.SUCCESS) {
            // After a successful load the whole list is redrawn, because onDataLoaded may have
            // cleared or appended many rows.
            requireView()
                    .findViewById<RecyclerView>(R.id.recycler_view)
                    ?.adapter!!
                    .notifyDataSetChanged()
        } else {
            // For any other status only the last row is rebound; message rows stay as they are.
            requireView()
                    .findViewById<RecyclerView>(R.id.recycler_view)
                    ?.adapter!!
                    .notifyItemChanged(
                            requireView().findViewById<RecyclerView>(R.id.recycler_view)?.adapter!!
                                    .itemCount - 1)
        }
    }


    override fun onDataLoaded(data: Model<List<Message>>, isRefresh: Boolean) {
        // On failure the server message is shown and neither mData nor mPage changes, so a retry
        // asks for the same page.
        if (!data.isSuccess) {
            ToastUtil.error(context, data.message).show()
            return
        } else {
            if (isRefresh) {
                mPage = 0
                mData.clear()
            }
            // Counted even when the page body is null, so the next request still moves forward.
            mPage++
            if (data.data != null) {
                mData.addAll(data.data)
            }
        }
    }

    /**
     * Created in onViewCreated. The TG handler uses it to scroll back to index 0 when a live
     * message arrives.
     */
    private var scrollToNewestListener: ScrollToNewestListener? = null
    /**
     * Set true only by the connect success callback, and false by connect failure or either
     * disconnect callback.
     */
    private var mConnected: Boolean = false
    /**
     * Assigned in onCreate, before the upvote observer and any MQTT message can read it.
     */
    private lateinit var liveViewModel: LiveViewModel
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The connect call only starts the connection. Incoming messages reach handleMessage later
        // through mHandler, after the adapter below is set.
        connectMqtt()
        scrollToNewestListener = ScrollToNewestListener()
        // Added before the load-more listener, so both see every scroll of the list.
        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.addOnScrollListener(scrollToNewestListener!!)
        requireView()
                .findViewById<RecyclerView>(R.id.recycler_view)
                ?.addOnScrollListener(AdapterWrapper.LoadMoreScrollListener(this))
        requireView()
                .findViewById<RecyclerView>(R.id.recycler_view)
                ?.setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.adapter =
                createAdapter()
    }

    // 第一项是文本消息
    // 第二项是礼物消息
    private fun createAdapter(): RecyclerView.Adapter<*> {
        // The adapter reads mData itself, not a copy, which is why the MQTT handlers notify it
        // after every change.
        val adapter: MultiItemTypeAdapter<Message> = MultiItemTypeAdapter(hostActivity, mData)
        adapter.addItemViewDelegate(
                object : ItemViewDelegate<Message> {
                    override fun convert(holder: CommonViewHolder, message: Message, position: Int) {

                        // The avatar is center-cropped to fill, then clipped to a circle.
                        val transformation = MultiTransformation(CenterCrop(), CircleCrop())
                        val options = RequestOptions().transform(transformation)
                        Glide.with(mActivity)
                                .load(message.messageDetial?.header)
                                .apply(options)
                                .into(holder.getView(R.id.image) as ImageView)
                        holder.setText(R.id.name, message.messageDetial?.nickName)
                        holder.setText(R.id.time, message.messageDetial?.editTime)
                        // Sticker tags in the text are expanded by ImageInputDialog before the
                        // text is wrapped in a span.
                        holder.setText(
                                R.id.content,
                                SpanUtils()
                                        .append(ImageInputDialog.expandStickerTags(mActivity, message.messageDetial?.content))
                                        .create()
                        )
                        // 会员 ID 为 0 的消息使用单独的气泡样式
                        if (message.messageDetial != null && message.messageDetial?.memberId == 0L) {
                            // Returns early so the default styling below does not overwrite this
                            // style.
                            holder.setBackgroundColor(R.id.content, 0xFFE9640E.toInt())
                            holder.setTextColorRes(R.id.content, R.color.white)
                            holder.setImageResource(R.id.content_image, R.drawable.arrow_origin)
                            return
                        }
                        // Holders are recycled, so normal rows must reset all three properties.
                        // Otherwise a reused holder would keep the member-0 style.
                        holder.setBackgroundColor(R.id.content, getColor(R.color.white))
                        holder.setTextColorRes(R.id.content, R.color.textColorPrimary)
                        holder.setImageResource(R.id.content_image, R.drawable.arrow)
                    }

                    override fun isForViewType(item: Message, position: Int): Boolean {
                        // The JSON in msg is parsed once and cached on the item. The gift delegate
                        // and the DEL handler then reuse the parsed detail instead of parsing
                        // again.
                        if (item.messageDetial == null) {
                            item.messageDetial = ApiClient.getGson().fromJson(item.msg, MessageDetail::class.java)
                        }
                        return "msg" == item.messageDetial?.contentType
                    }

                    override fun getItemViewLayoutId(): Int {
                        return R.layout.item_live_comment_text_message
                    }
                }
        )
        adapter.addItemViewDelegate(
                object : ItemViewDelegate<Message> {
                    // Renders as nickname, then 送出了, then count and present name run together in
                    // magenta. For example, 3 and Rose give 3Rose. nickName, presentNum and
                    // presentName must all be present.
                    override fun convert(holder: CommonViewHolder, data: Message, position: Int) {
                        val detail = data.messageDetial
                        if (detail != null) {
                            holder.setText(
                                    R.id.message,
                                    SpanUtils()
                                            .append(detail.nickName!!)
                                            .append("送出了")
                                            .append(detail.presentNum!! + detail.presentName!!)
                                            .setForegroundColor(getColor(R.color.magenta))
                                            .create()
                            )
                            // This load is tied to the fragment's lifecycle, unlike the text row's
                            // avatar load, which uses the activity.
                            Glide.with(this@LiveCommentFragment)
                                    .load(detail.presentImg)
                                    .apply(RequestOptions().circleCrop())
                                    .into(holder.getView(R.id.image) as ImageView)
                        }
                    }

                    override fun isForViewType(item: Message, position: Int): Boolean {
                        // Uses the same parse-and-cache step as the text delegate. Whichever
                        // delegate is asked first fills messageDetial.
                        if (item.messageDetial == null) {
                            item.messageDetial = ApiClient.getGson().fromJson(item.msg, MessageDetail::class.java)
                        }
                        // Gift rows are chosen by the contentType present, the value the gift
                        // sender writes in onViewClick.
                        return "present" == item.messageDetial?.contentType
                    }

                    override fun getItemViewLayoutId(): Int {
                        return R.layout.item_live_comment_gift_message
                    }
                }
        )
        // Registered after the two typed delegates.
        adapter.addItemViewDelegate(FallbackMessageItem())
        return object : AdapterWrapper(adapter, this) {
            override fun bindFooter(loadMoreState: AdapterWrapper.LoadMoreState, holder: CommonViewHolder) {
                // Visibility is set again on every bind, because the no-more branch hides the
                // footer and the holder can be reused.
                holder.itemView.visibility = View.VISIBLE
                val footerText = holder.getView(R.id.footer_text) as TextView
                // Only the error state is clickable, and it retries through LoadMoreClickListener.
                // The loading and no-more states clear the click listener.
                if (loadMoreState.isLoading()) {
                    footerText.text = "加载中..."
                    holder.itemView.setOnClickListener(null)
                } else if (loadMoreState.isError()) {
                    footerText.text = "点击加载更多"
                    holder.itemView.setOnClickListener(
                            LoadMoreClickListener(loadMoreState)
                    )
                } else if (loadMoreState.hasMore()) {
                    footerText.text = "放开手..."
                } else {
                    footerText.text = "没有更多了"
                    holder.itemView.visibility = View.GONE
                    holder.itemView.setOnClickListener(null)
                }
            }
        }
    }

    /**
     * Subscriptions are made only from onSuccess, because the client must be connected before it
     * can subscribe. A failure only clears the flag and does not retry here.
     */
    private val connectListener: IMqttActionListener =
            object : IMqttActionListener {
                override fun onSuccess(token: IMqttToken?) {
                    // We are connected
                    mConnected = true
                    Timber.e("连接成功")
                    subscribeTopics()
                }

                override fun onFailure(
                        token: IMqttToken?,
                        exception: Throwable?
                ) {
                    // Something went wrong
                    mConnected = false
                    Timber.e("连接失败")
                }
            }
    /**
     * Created without a Looper argument, so it runs posts on the looper of the thread that builds
     * the fragment. handleMessage needs that thread because it touches views and calls setValue.
     */
    private val mHandler = Handler()
    private var client: MqttAndroidClient? = null
    /**
     * The broker address can be set through the MQTT_URL_KEY system property. Without it, the
     * local default is used.
     */
    private val brokerUrl: String = System.getProperty(MQTT_URL_KEY, "tcp://127.0.0.1:1883")
    /**
     * The same context object goes to connect, publish and disconnect.
     */
    private val userContext = "123"
    private fun connectMqtt() {
        // A UUID string has 36 characters, so removing its four hyphens leaves 32 hex digits.
        val uuid = UUID.randomUUID().toString().replace("-", "")
        var clientId: String
        // Logged-in users put their own id in the second slot and guests put 0; the third slot is
        // always 3. For example, room 15 and user 7 give 15_7_3 followed by an underscore and the
        // 32 digits.
        if (AccountUtils.isLogin()) {
            // 格式：直播间ID ＋下划线＋用户ID＋下划线＋用户类型＋下划线＋随机数（32位长度）
            clientId =
                    mLiveData?.id.toString() +
                            "_" +
                            App.getSavedUser().id +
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

        // A new client is built on each connect, bound to the activity as its context.
        client = MqttAndroidClient(mActivity, brokerUrl, clientId)

        val options = MqttConnectOptions()
        // With a clean session the broker keeps no subscriptions between connections, so
        // subscribeTopics runs again after each successful connect.
        options.isCleanSession = true
        options.connectionTimeout = 5000
        options.isAutomaticReconnect = true
        options.keepAliveInterval = 60000
        options.password = "SUB_KEY_PLACEHOLDER".toCharArray()
        options.userName = "PUB_KEY_PLACEHOLDER"
        client?.setCallback(
                MqttCallbackImpl()
        )
        // Connects asynchronously. The result arrives in connectListener.
        client?.connect(options, userContext, connectListener)
    }

    private fun publishMessage(topic: String, message: String) {
        val payload = message.toByteArray()

        // The room id is put in front of the topic, so publishing TG from room 15 goes to 15TG.
        // QoS 1 gives at-least-once delivery, and retained is false, so late subscribers do not
        // get it.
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
        // Every room topic is subscribed with the room id as prefix, matching what handleMessage
        // removes again.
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
        // Subscribed without a room prefix. handleMessage has no branch for it, so its messages
        // are only logged.
        subscribeTopic(null, "sjbjliveonline")
    }

    private fun subscribeTopic(id: Long?, topic: String) {
        var fullTopic: String = topic
        if (id != null) {
            // For example, id 15 and TG give 15TG. A null id leaves the topic bare.
            fullTopic = id.toString() + topic
        }
        client?.subscribe(
                fullTopic,
                1,
                object : IMqttMessageListener {
                    override fun messageArrived(topic: String?, message: MqttMessage?) {
                        // This callback runs on the MQTT client's thread. It only logs the payload
                        // and leaves all work to the handler thread.
                        Timber.e(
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
                        // Both outcomes clear the flag, so mConnected is false after any
                        // disconnect attempt.
                        mConnected = false
                        Timber.e("断开连接成功")
                    }

                    override fun onFailure(token: IMqttToken?, exception: Throwable?) {
                        mConnected = false
                        Timber.e("断开连接失败")
                    }
                }
        // The order is to unregister resources, then close, then disconnect.
        client?.unregisterResources()
        client?.close()
        client?.disconnect(userContext, disconnectListener)
    }

    private fun generateContentId(): Long? {
        // nextInt gives 0 to 99999998. Taking it modulo 90000000 gives 0 to 89999999, and adding
        // 10000000 gives an eight-digit id. For example, 95000000 becomes 5000000 and then
        // 15000000. DEL messages find rows to remove by this id.
        return (Random().nextInt(99999999) % 90000000 + 10000000).toLong()
    }

    private fun handleMessage(topic: String?, message: MqttMessage?) {
        val payload = message?.payload ?: return
        // Removes the room id to get the suffix, so 15TG becomes TG. Suffixes with no branch, and
        // the empty and no-op branches, ignore the message.
        when ((topic ?: "").replace(mLiveData?.id.toString(), "")) {
            "TG" -> {
                val detail: MessageDetail = ApiClient.getGson().fromJson(String(payload), MessageDetail::class.java)
                val chatMessage = Message()
                chatMessage.msg = String(payload)
                chatMessage.messageDetial = detail
                // Inserting at index 0 keeps the list newest first. Scrolling to 0 then brings the
                // new row into view.
                mData.add(0, chatMessage)
                requireView().findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.notifyItemInserted(0)
                scrollToNewestListener?.scrollTo(requireView().findViewById<RecyclerView>(R.id.recycler_view), 0)
                // Every TG message is forwarded as the gift detail, whatever its contentType.
                liveViewModel.giftDetail?.postValue(chatMessage.messageDetial)
            }

            "DEL" -> {
                val detail: MessageDetail = ApiClient.getGson().fromJson(String(payload), MessageDetail::class.java)
                // The iterator makes removal during the loop legal. Every row with a matching
                // contentId is removed, not just the first, and rows not yet parsed are parsed on
                // the way.
                val iterator = mData.iterator()
                while (iterator.hasNext()) {
                    val existing = iterator.next()
                    if ((existing.messageDetial == null)) {
                        existing.messageDetial = ApiClient.getGson().fromJson(existing.msg, MessageDetail::class.java)
                    }
                    if (existing.messageDetial != null && existing.messageDetial?.contentId == detail.contentId) {
                        iterator.remove()
                        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.notifyDataSetChanged()
                    }
                }
            }

            "MUTE" -> {
                Timber.e("禁言")
            }

            "BLACK" -> {}
            "KICK" -> {}
            "UPVOTER" -> {
                val detail: MessageDetail = ApiClient.getGson().fromJson(String(payload), MessageDetail::class.java)
                // The content must be decimal digits. setValue is allowed here because this code
                // runs on the handler thread, not the MQTT thread.
                liveViewModel.upvoterCount?.setValue(detail.content?.toInt())
            }

            "STICK" -> {}
            "ONLINE" -> {
                val detail: MessageDetail = ApiClient.getGson().fromJson(String(payload), MessageDetail::class.java)
                liveViewModel.onlineCount?.setValue(detail.content?.toInt())
            }

            "JK" -> {}
            "SYSTEMMSG" -> {}
            "TWTG" -> {
                // TWTG messages are not added to mData. They are only passed on through twMessage
                // for other observers of the ViewModel.
                val detailTW: MessageDetailTW =
                        ApiClient.getGson().fromJson(String(payload), MessageDetailTW::class.java)
                val twMessage = Message()
                twMessage.msg = String(payload)
                twMessage.messageDetialTW = detailTW
                liveViewModel.twMessage?.postValue(twMessage)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun sendComment() {
        if (!AccountUtils.isLogin()) {
            startFragment(
                    BackgroundActivity::class.java,
                    LoginFragment::class.java
            )
            return
        }

        val userDetail = App.getSavedUser()

        // isBlank also rejects text made only of whitespace.
        if (requireView().findViewById<TextView>(R.id.comment_edit).text.toString().isBlank()) {
            ToastUtil.show(this, "请输入评论内容")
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
        // The keyboard and emoji panel are closed before the request, so the loading dialog is not
        // hidden behind them.
        requireView().findViewById<EmojiPanLayout>(R.id.emoji).visibility = View.GONE

        // The dialog is dismissed in both the success and the error consumers, so it never stays
        // on screen after the request ends.
        val dialog = LoadingDialog.show(hostActivity)
        ApiClient.create(BeiJingApi::class.java)
                .sendMessage(
                        mLiveData?.id,
                        ApiClient.getGson().toJson(messageDetail)
                )
                .subscribeOn(BaseFragment.ioScheduler())
                .compose(BaseFragment.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(
                        Consumer<Model<Any>> {
                            dialog.dismiss()
                            if (it.isSuccess) {
                                // The input is cleared only on success, so a rejected comment
                                // stays editable.
                                requireView().findViewById<TextView>(R.id.comment_edit).text = ""
                                ToastUtil.show(this@LiveCommentFragment, "发送成功")
                            } else {
                                ToastUtil.show(this@LiveCommentFragment, it.message)
                            }
                        },
                        Consumer<Throwable> {
                            Timber.e(it)
                            dialog.dismiss()
                            ToastUtil.show(this@LiveCommentFragment, it.message)
                        })
    }

    @OnClick(
            R.id.comment_edit,
            R.id.send,
            R.id.emoji_switch,
            R.id.gift
    )
    fun onViewClick(view: View) {
        // Tapping the field opens the input dialog in mode 0 and the emoji switch opens it in mode
        // 1. Both paths end in sendComment through the dialog's listener.
        when (view.id) {
            R.id.comment_edit -> showInputDialog(0)
            R.id.emoji_switch -> showInputDialog(1)
            R.id.send -> sendComment()
            // Gifts skip REST and are published straight to the room's TG topic, where
            // handleMessage picks them up like any other chat message.
            R.id.gift -> {
                if (!AccountUtils.isLogin()) {
                    startFragment(
                            BackgroundActivity::class.java,
                            LoginFragment::class.java
                    )
                    return
                }
                val userDetail = App.getSavedUser()
                val giftDialog = GiftDialog()
                giftDialog.setOnSendListener(
                        object : GiftDialog.OnSendListener {
                            override fun onSend(present: Present?, count: Int) {
                                val messageDetail = MessageDetail()
                                messageDetail.presentImg = present?.img
                                messageDetail.presentName = present?.name
                                // The count is stored as text and drawn just before the present
                                // name. For example, 3 gives 3.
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
                                val content = ApiClient.getGson().toJson(messageDetail)
                                // Publishing adds the room id, so this goes to the room's TG
                                // topic.
                                publishMessage("TG", content)
                            }
                        })
                giftDialog.show(mActivity)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun showInputDialog(type: Int) {
        if (!AccountUtils.isLogin()) {
            startFragment(
                    BackgroundActivity::class.java,
                    LoginFragment::class.java
            )
            return
        }
        val imageDialog = ImageInputDialog(mActivity)
        // The dialog is shown before its listener is set. Sending is only possible after user
        // input, which comes later.
        imageDialog.showInMode(mActivity, type)
        imageDialog.setListener(
                object : ImageInputDialog.ImageSendListener {
                    override fun onSend(text: String) {
                        // The text is copied into the comment field because sendComment reads its
                        // content from there.
                        requireView().findViewById<TextView>(R.id.comment_edit).text = text
                        sendComment()
                    }
                }
        )
    }

    companion object {
        /**
         * Key under which the caller must put the LiveDetail in the fragment's arguments; onCreate
         * reads it back.
         */
        const val LIVEDATA = "live_data"
        /** The system property naming the chat broker. */
        const val MQTT_URL_KEY = "mqtt.broker.url"
    }

}
