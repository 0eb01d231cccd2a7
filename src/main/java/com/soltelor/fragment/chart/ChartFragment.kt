/*
 * Shows a private message thread with one other party as a list, lets the user send new messages
 * and delete their own. The two companion starters put the ids, a message type and a request type
 * into the fragment arguments. onCreate copies these into fields and starts the first load, and
 * createRequest uses the request type to choose between two ChatApi queries. Sending and deleting
 * each show a LoadingDialog while the ChatApi call runs; on success, sending reloads the list and
 * deleting removes the row locally. Every successful load scrolls to the last item, and the emoji
 * panel and the keyboard's send action both lead to sendMessage.
 */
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
import com.library.base.ApiClient
import com.library.base.fragments.BaseFragment
import com.library.base.fragments.LoadingStatus
import com.library.base.dialogplus.LoadingDialog
import com.library.base.recyclerview.MultiItemTypeAdapter
import com.library.base.recyclerview.base.ItemViewDelegate
import com.library.base.softkeyinput.SoftKeyInputHelper
import com.library.base.softkeyinput.emoji.EmojiInputHelper
import com.library.base.softkeyinput.emoji.EmojiPanLayout
import com.library.base.toast.ToastUtil
import com.library.base.utils.DateUtils
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent
import com.trello.rxlifecycle3.android.FragmentEvent
import com.umeng.umzid.pro.CommonViewHolder
import com.umeng.umzid.pro.ChatApi
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import timber.log.Timber

class ChartFragment : CommonUnPageListFragment<Chart>() {

    /**
     * The four fields are nullable because onCreate fills them from arguments?.getX, which yields
     * null when the fragment has no arguments.
     */
    private var senderId: Long? = 0L
    private var receiverId: Long? = 0L
    private var messageType: Int? = 0
    private var requestType: Int? = 1
    private var emojiInputHelper: EmojiInputHelper? = null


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
            // Starting is allowed when the saved user has no id; otherwise it is refused only when
            // the ids match. For example, saved id 5 with receiverId 5 shows the toast, and
            // receiverId 6 opens the chat.
            if (App.getSavedUser().id == null || App.getSavedUser().id!! != receiverId) {
                val bundle = Bundle()
                bundle.putLong(RECEIVER_ID, receiverId)
                // Request type 2 makes createRequest fetch by receiver and message type alone,
                // without a sender id.
                bundle.putInt(REQUEST_TYPE, 2)
                // The caller's receiverType is stored as MESSAGE_TYPE and later decides both the
                // query and the type sent with replies.
                bundle.putInt(MESSAGE_TYPE, receiverType)
                fragment.startFragment(
                    BackgroundActivity::class.java,
                    ChartFragment::class.java,
                    bundle
                )
            } else {
                ToastUtil.normal(fragment.context!!, "不能和自己聊天").show()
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
            // Request type 1 makes createRequest fetch by both sender and receiver.
            bundle.putInt(REQUEST_TYPE, 1)
            fragment.startFragment(
                BackgroundActivity::class.java,
                ChartFragment::class.java,
                bundle
            )
        }
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        // Two delegates split the rows. The first takes messages whose sender is the saved user.
        // The second's isForViewType is true for every item, so only the first delegate can pick
        // the own-message layout.
        return MultiItemTypeAdapter<Chart>(hostActivity, items).apply {
            addItemViewDelegate(object : ItemViewDelegate<Chart> {

                override fun isForViewType(item: Chart, position: Int): Boolean {
                    // This compares two Long? values with ==, so a message with senderId 7 matches
                    // when the saved user's id is 7.
                    return item.senderId == App.getSavedUser().id
                }

                override fun getItemViewLayoutId(): Int {
                    return R.layout.item_chart_me

                }

                override fun convert(holder: CommonViewHolder, t: Chart, position: Int) {
                    Glide.with(hostActivity).load(t.senderImg).apply(RequestOptions().circleCrop())
                        .into(holder.getView(R.id.image) as ImageView)

                    holder.setText(R.id.message, t.messageContent)

                    // messageTime must be non-null here, or the !! throws while binding the row.
                    holder.setText(R.id.time, DateUtils.format(t.messageTime!!, "yyyy-MM-dd HH:mm:ss"))


                    // The long-press delete is only attached in the own-message layout, so only
                    // the user's own messages can be deleted from this screen. Returning true
                    // consumes the press.
                    holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
                        override fun onLongClick(p0: View?): Boolean {
                            showDeleteDialog(t)
                            return true
                        }

                    })
                }
            })
            addItemViewDelegate(object : ItemViewDelegate<Chart> {

                override fun isForViewType(item: Chart, position: Int): Boolean {
                    return true
                }

                override fun getItemViewLayoutId(): Int {
                    return R.layout.item_chart_other
                }

                override fun convert(holder: CommonViewHolder, t: Chart, position: Int) {
                    Glide.with(hostActivity).load(t.senderImg).apply(RequestOptions().circleCrop())
                        .into(holder.getView(R.id.image) as ImageView)

                    holder.setText(R.id.message, t.messageContent)

                    holder.setText(R.id.time, DateUtils.format(t.messageTime!!, "yyyy-MM-dd HH:mm:ss"))
                    // messageStatus 1 colours the text with textColorPrimary; any other value,
                    // including null, uses textColor.
                    if (t.messageStatus == 1) {
                        holder.setTextColor(R.id.message, hostActivity.getColor(R.color.textColorPrimary))
                    } else {
                        holder.setTextColor(R.id.message, hostActivity.getColor(R.color.textColor))

                    }

                    holder.setOnClickListener(R.id.image, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Tapping the avatar routes by the item's own messageType. Type 1
                            // opens MediaDetailHubFragment, where a null senderName becomes "".
                            // Types 0 and 2 open UserDetailFragment, which needs senderImg and
                            // senderName to be non-null. Any other type does nothing.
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

    /**
     * Returning true pairs with the explicit loadData(false) at the end of onCreate, which runs
     * only after the fields that createRequest reads have been filled.
     */
    override fun disableAutoLoad(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The getInt and getLong defaults replace the field initializers, so a missing
        // REQUEST_TYPE gives 0 and falls into the else branch of createRequest. openChatAsReceiver
        // never puts SENDER_ID, so senderId is 0 on that path. With no arguments at all, every
        // field becomes null.
        requestType = arguments?.getInt(REQUEST_TYPE, 0)
        messageType = arguments?.getInt(MESSAGE_TYPE, 0)
        receiverId = arguments?.getLong(RECEIVER_ID, 0L)
        senderId = arguments?.getLong(SENDER_ID, 0L)
        loadData(false)
    }

    /**
     * ButterKnife routes clicks on R.id.send here. The when handles only that id.
     */
    @OnClick(R.id.send)
    fun onViewClick(v: View) {
        when (v.id) {
            R.id.send -> sendMessage()
        }

    }

    @SuppressLint("CheckResult")
    private fun sendMessage() {
        val content = requireView().findViewById<EditText>(R.id.comment_edit).text.toString().trim()
        // The text is trimmed first, so input made only of spaces is rejected with a toast and
        // nothing is sent.
        if (content.isNullOrBlank()) {
            ToastUtil.normal(hostActivity, "请输入内容").show()
            return
        }
        // The emoji panel is hidden before the loading dialog appears. emojiInputHelper is null
        // until onViewCreated has run.
        emojiInputHelper?.hideInputPanel()
        val dlg = LoadingDialog.show(hostActivity)
        // Type 1 is sent as 0 and other types are sent unchanged. For example, a chat opened with
        // type 1 posts with type 0, and type 2 stays 2.
        var realMessageType = messageType
        if (messageType == 1) {
            realMessageType = 0
        }
        // when the current user is the receiver, the reply goes to the sender
        var actualReceiverId = receiverId
        // openChatAsReceiver refuses a receiverId equal to the saved user's id. Of the two
        // starters, only openChatAsSender can reach this swap. Example: saved user 9, receiverId
        // 9, senderId 4 sends to 4.
        if (receiverId == App.getSavedUser().id) {
            actualReceiverId = senderId
        }
        // realMessageType!! throws when the fragment was started without arguments.
        ApiClient.create(ChatApi::class.java).send(actualReceiverId, content, realMessageType!!)
            .subscribeOn(BaseFragment.ioScheduler())
            .compose(BaseFragment.applySchedulers())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : Consumer<Model<Any>> {
                override fun accept(t: Model<Any>) {
                    // The dialog is dismissed before the result is checked, so it closes on both
                    // success and a failed Model.
                    dlg.dismiss()
                    if (!t.isSuccess) {
                        ToastUtil.error(hostActivity, t.message).show()
                        return
                    } else {
                        // On success the input is cleared and the list is reloaded with isRefresh
                        // true. The new message then shows up, and onLoadingStatusChanged scrolls
                        // to it.
                        requireView().findViewById<EditText>(R.id.comment_edit).text.clear()
                        loadData(true)

                    }

                }
            }, object : Consumer<Throwable> {
                // Network or parsing errors are logged, the dialog is closed, and the throwable's
                // message is shown. That message may be null.
                override fun accept(t: Throwable?) {
                    Timber.e(t)
                    dlg.dismiss()
                    ToastUtil.error(hostActivity, t?.message).show()
                }
            })
    }

    override fun createRequest(isRefresh: Boolean): Observable<Model<MutableList<Chart>>> {
        return when (requestType) {
            // request type 2 is set by openChatAsReceiver
            2 -> {
                // This query uses only receiverId and messageType. On this path senderId is 0,
                // because SENDER_ID is never put into the arguments.
                ApiClient.create(ChatApi::class.java).conversationWith(receiverId, messageType!!)
                    .subscribeOn(BaseFragment.ioScheduler())
                    .compose(BaseFragment.applySchedulers())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
            }
            else -> {
                // This covers request type 1, a missing type (read as 0) and any other value. All
                // of them query by sender, receiver and type.
                ApiClient.create(ChatApi::class.java).conversation(senderId, receiverId, messageType!!)
                    .subscribeOn(BaseFragment.ioScheduler())
                    .compose(BaseFragment.applySchedulers())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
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
        SoftKeyInputHelper.attach(
            hostActivity
        )
        // The helper is kept in a field so sendMessage can hide the input panel. It links the send
        // button, edit text, emoji panel, swipe-refresh content and emoji toggle.
        emojiInputHelper = EmojiInputHelper.with(hostActivity)
            .bindSendButton(requireView().findViewById(R.id.send))
            .bindEditText(requireView().findViewById(R.id.comment_edit))
            .bindEmojiPanel(requireView().findViewById(R.id.emoji))
            .bindContent(requireView().findViewById(R.id.swipe_refresh_layout))
            .bindEmojiButton(requireView().findViewById(R.id.emoji_switch))
            .build()



        // The same EmojiPanLayout is set to the system default and tied to the comment EditText.
        requireView().findViewById<EmojiPanLayout>(R.id.emoji).setUseSystemDefault(true)
        requireView().findViewById<EmojiPanLayout>(R.id.emoji)
            .setEdit(requireView().findViewById<EditText>(R.id.comment_edit))
        // The keyboard's send action reuses sendMessage. Returning true only for IME_ACTION_SEND
        // lets other editor actions through.
        RxTextView.editorActionEvents(
            requireView().findViewById<EditText>(R.id.comment_edit),
            object : Predicate<TextViewEditorActionEvent> {
                override fun test(t: TextViewEditorActionEvent): Boolean {
                    if (t.actionId() == EditorInfo.IME_ACTION_SEND) {
                        sendMessage()
                        return true
                    }
                    return false
                }
            }).subscribe()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Only the positive button deletes. The dialog is dismissed first, then the request starts.
     */
    private fun showDeleteDialog(chart: Chart) {
        MaterialDialog.Builder(hostActivity)
            .title("提示")
            .content("确定要删除这条消息?")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    dialog.dismiss()
                    deleteMessage(chart)
                }
            }).show()
    }

    @SuppressLint("CheckResult")
    private fun deleteMessage(chart: Chart?) {

        val dlg = LoadingDialog.show(hostActivity)
        // The server delete uses the message id. A null chart passes a null id.
        ApiClient.create(ChatApi::class.java).delete(chart?.id)
            .subscribeOn(BaseFragment.ioScheduler())
            .compose(BaseFragment.applySchedulers())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : Consumer<Model<Any>> {
                override fun accept(t: Model<Any>) {
                    dlg.dismiss()
                    if (!t.isSuccess) {
                        ToastUtil.error(hostActivity, t.message).show()
                        return
                    }

                    ToastUtil.normal(hostActivity, "删除成功").show()
                    // After a successful delete the row is removed locally instead of reloading,
                    // and the whole adapter is refreshed.
                    items.remove(chart)
                    mRecyclerView.adapter?.notifyDataSetChanged()


                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    Timber.e(t)
                    dlg.dismiss()
                    ToastUtil.error(hostActivity, t.message).show()
                }
            })
    }

    override fun onLoadingStatusChanged(status: LoadingStatus?) {
        super.onLoadingStatusChanged(status)

        // Every successful load, including the initial one and the reload after sending, scrolls
        // to index items.size - 1. The scroll is posted 100 ms later rather than run immediately.
        if (status == LoadingStatus.SUCCESS) {

            mRecyclerView.postDelayed(object : Runnable {
                override fun run() {
                    mRecyclerView.scrollToPosition(items.size - 1)
                }

            }, 100)
        }
    }
}
