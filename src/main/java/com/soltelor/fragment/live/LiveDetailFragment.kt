/*
 * Shows one live broadcast: it loads the broadcast record, gates playback behind a payment or a
 * password, and then shows the native player, a static cover or an HTML page. createRequest
 * fetches the record by liveId and, on the side, fires counter, favourite-state and view-record
 * requests. Their counts are posted into the activity-scoped LiveViewModel, whose observers,
 * registered in onCreate, drive the online count, upvote count, gift banner and danmaku. After a
 * successful load, onLoadingStatusChanged builds the tabs and applies the gate, and every unlocked
 * path ends in updateVideoState, which branches on playStatus. The ids come only from the
 * arguments written by launch, and mData must be loaded before any click handler or dialog here
 * reads it.
 */
package com.soltelor.fragment.live

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.TranslateAnimation
import android.webkit.WebSettings
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import butterknife.OnClick
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.soltelor.BackgroundActivity
import com.soltelor.R
import com.soltelor.base.BaseVideoDetailFragment
import com.soltelor.bean.LiveDetail
import com.soltelor.bean.MessageDetail
import com.soltelor.bean.Model
import com.soltelor.dialog.ShareDialog
import com.soltelor.fragment.TabPagerAdapter
import com.soltelor.fragment.detail.PayItem
import com.soltelor.fragment.login.LoginFragment
import com.soltelor.fragment.me.MediaDetailHubFragment
import com.soltelor.pay.WXPayEntryActivity
import com.soltelor.pay.WeChatPay
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import com.library.base.AccountUtils
import com.library.base.ApiClient
import com.library.base.activitys.CommonActivity
import com.library.base.fragments.BaseFragment
import com.library.base.fragments.LoadingStatus
import com.library.base.dialogplus.LoadingDialog
import com.library.base.toast.ToastUtil
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnItemClickListener
import com.orhanobut.dialogplus.ViewHolder
import com.library.base.utils.DeviceUtils
import com.library.base.utils.ToolbarUtils
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.trello.rxlifecycle3.android.FragmentEvent
import com.umeng.umzid.pro.BeiJingApi
import com.umeng.umzid.pro.SimpleAnimationListener
import com.umeng.umzid.pro.CountFormat
import com.umeng.umzid.pro.InputTextUtils
import com.umeng.umzid.pro.ListItemAdapter
import com.umeng.umzid.pro.ListItemHolder
import com.umeng.umzid.pro.LiveCollectApi
import com.umeng.umzid.pro.LivePayApi
import com.umeng.umzid.pro.LiveRemindApi
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.content_live_detail.*
import timber.log.Timber

/**
 * The type arguments bind the base detail fragment to a StandardGSYVideoPlayer and a LiveDetail
 * record; mData, read throughout, holds that record.
 */
class LiveDetailFragment : BaseVideoDetailFragment<StandardGSYVideoPlayer, LiveDetail>() {
    /**
     * Kept from initToolbar so the title, cleared there, can be set to the broadcast name once
     * data arrives.
     */
    private var toolBar: Toolbar? = null

    /**
     * Taken from the activity's ViewModelProvider, so its LiveData is shared with anything else
     * that asks the same activity's provider.
     */
    private lateinit var liveViewModel: LiveViewModel

    /**
     * Read from arguments in onCreate and used for the detail fetch and the reminder call;
     * Bundle.getLong yields 0 when the key is absent, and null only results when there are no
     * arguments at all.
     */
    private var liveId: Long? = null
    /**
     * Used for favourite state, favourite toggling and the view record, separately from liveId.
     */
    private var contentID: Long? = null

    /**
     * Pages are added in a fixed order: the graphic-live page only when chatControlO is "Y", then
     * the interaction and intro pages always, then the shop page only when redirectApplet is 1. So
     * there are two to four pages; with both flags off, interaction is page 0 and intro is page 1.
     */
    private fun initViewPager(viewPager: ViewPager, tabLayout: TabLayout) {
        val adapter = TabPagerAdapter(childFragmentManager)
        if (mData.chatControlO == "Y") {
            val graphicFragment = LiveGraphicFragment()
            graphicFragment.arguments = Bundle().apply {
                putSerializable(LiveCommentFragment.LIVEDATA, mData)
                // startTime falls back to 0 because putLong needs a non-null value.
                putLong("START_TIME", mData.startTime ?: 0L)
            }
            adapter.addPage("图文直播", graphicFragment)
        }
        val commentFragment = LiveCommentFragment()
        commentFragment.arguments = Bundle().apply { putSerializable(LiveCommentFragment.LIVEDATA, mData) }
        adapter.addPage("互动", commentFragment)

        val introFragment = LiveIntroFragment()
        introFragment.arguments = Bundle().apply { putString("content", mData.content) }
        adapter.addPage("直播简介", introFragment)

        // The null check comes first because the !! after it would otherwise throw.
        if (mData.redirectApplet != null && mData.redirectApplet!!.toInt() == 1) {
            val shopFragment = LiveShopFragment()
            shopFragment.arguments = Bundle().apply { putSerializable(LiveCommentFragment.LIVEDATA, mData) }
            adapter.addPage("店铺", shopFragment)
        }


        viewPager.adapter = adapter
        // Besides moving the tab indicator during swipes, the listener also selects the matching
        // tab when a page settles.
        viewPager.addOnPageChangeListener(object : TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tabLayout.getTabAt(position)?.select()
            }
        })
        // A limit of 4 is at least the largest possible page count, so no tab page is torn down
        // when swiping away from it.
        viewpager.offscreenPageLimit = 4
        tabs.setupWithViewPager(viewpager)
    }

    /**
     * Slides shake_image horizontally between -10% and +10% of its parent's width. Each leg takes
     * 500 ms, and repeatCount 6 with REVERSE gives 7 legs, or 3.5 seconds in all. The end listener
     * then hides the view and clears its animation.
     */
    private fun startShakeAnimation() {
        with(shake_image) {
            visibility = View.VISIBLE
            val anim =
                    TranslateAnimation(
                            Animation.RELATIVE_TO_PARENT, -0.1f,
                            Animation.RELATIVE_TO_PARENT, 0.1f,
                            Animation.ABSOLUTE, 0f,
                            Animation.ABSOLUTE, 0f
                    )
            anim.duration = 500
            anim.repeatCount = 6
            anim.repeatMode = Animation.REVERSE
            anim.setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationEnd(animation: Animation?) {
                    with(shake_image) {
                        visibility = View.GONE;clearAnimation()
                    }
                }
            })
            startAnimation(anim)
        }
    }

    /**
     * Login comes first; a logged-out user is sent to the login screen and no dialog is built. The
     * sheet lists two payment rows, and the click handler maps position 0 to payWeChat and 1 to
     * payAlipay, so the list order and the when branches must change together.
     */
    private fun showPayDialog() {
        if (!AccountUtils.isLogin()) {
            startFragment(BackgroundActivity::class.java, LoginFragment::class.java)
            return
        }
        val items = ArrayList<PayItem>()
        items.add(PayItem().apply { name = "微信"; icon = R.drawable.icon_wepay })
        items.add(PayItem().apply { name = "支付宝"; icon = R.drawable.icon_alipay })
        // Splits the plain decimal string so the integer part can be drawn larger. For example,
        // 12.50 gives price "12" and suffix ".50", while 30 has no point and keeps price "30" with
        // the default suffix ".00".
        var price = mData.payAmount.toPlainString()
        var suffix = ".00"
        val index = price.indexOf(".")
        if (index != -1) {
            suffix = price.substring(index, price.length)
            price = price.substring(0, index)
        }
        val dialog = DialogPlus.newDialog(mActivity)
                .setHeader(R.layout.dialog_header)
                .setAdapter(object : ListItemAdapter<PayItem>(mActivity, R.layout.dialog_item, items) {
                    override fun bind(holder: ListItemHolder, item: PayItem?, position: Int) {
                        holder.findView<TextView>(R.id.item)!!.apply {
                            gravity = Gravity.CENTER_VERTICAL
                            text = item?.name
                            compoundDrawablePadding = SizeUtils.dp2px(16f)
                            // icon holds a drawable resource id; both entries above set one, which
                            // the !! relies on.
                            setCompoundDrawablesWithIntrinsicBounds(item!!.icon!!.toInt(), 0, 0, 0)
                        }
                    }
                })
                .setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(dialog: DialogPlus, adapter: Any?, view: View, position: Int) {
                        // The sheet is dismissed before the agreement checkbox is read, so an
                        // unchecked box closes it with only a toast and the user has to reopen it
                        // to pay.
                        dialog.dismiss()
                        val check = dialog.footerView.findViewById<CheckBox>(R.id.checkbox)
                        if (!check.isChecked) {
                            ToastUtil.show(this@LiveDetailFragment, "同意隐私服务条款后才能支付")
                            return
                        }
                        when (position) {
                            0 -> payWeChat()
                            1 -> payAlipay()
                        }
                    }
                })
                .setFooter(R.layout.dialog_pay_footer)
                .setGravity(Gravity.BOTTOM)
                .setMargin(0, 0, 0, 0)
                .setContentHeight(-2)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .create()
        dialog.show()
        val header = dialog.headerView.findViewById<TextView>(R.id.header)
        // SpanUtils styles the most recently appended piece, so the order-total prefix keeps the
        // default style, the integer part is 18dp and accented, and the suffix is accented at
        // normal size.
        val str = SpanUtils()
                .append("订单总价 ¥ ")
                .append(price)
                .setForegroundColor(0xFFF37A54.toInt())
                .setFontSize(SizeUtils.dp2px(18f))
                .append(suffix)
                .setForegroundColor(0xFFF37A54.toInt())
                .create()
        header.text = str
        val footer = dialog.footerView
        // The protocol link only shows a toast.
        footer.findViewById<TextView>(R.id.protocol).setOnClickListener {
            ToastUtil.show(this@LiveDetailFragment, "protocol")
        }
        footer.findViewById<TextView>(R.id.footer).setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Creates a server order for contentInfoId, with the base retry policy and schedulers, and
     * disposes it on DESTROY. A failed Model shows its message. On success the data string is
     * parsed as JSON into WeChatPay and handed to WXPayEntryActivity with this fragment, and the
     * result is checked in onActivityResult.
     */
    @SuppressLint("CheckResult")
    private fun payWeChat() {
        val loading = LoadingDialog.show(mActivity)
        ApiClient.create(LivePayApi::class.java).wechatPayOrder(mData?.contentInfoId!!, "weixinMobilePaymentPlugin")
                .retry(BaseFragment.requestRetry())
                .compose(BaseFragment.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : Consumer<Model<String>> {
                    override fun accept(t: Model<String>) {
                        loading.dismiss()
                        if (!t.isSuccess) {
                            ToastUtil.show(this@LiveDetailFragment, t.message); return
                        }
                        // The payload arrives as a JSON string inside the Model and is decoded
                        // here with the shared Gson.
                        val data = ApiClient.getGson().fromJson(t.data, WeChatPay::class.java)
                        WXPayEntryActivity.payWithWeChat(this@LiveDetailFragment, data, "wx")
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        Timber.e(t)
                        loading.dismiss()
                        ToastUtil.show(this@LiveDetailFragment, t!!.message)
                    }
                })
    }

    /**
     * Wired to status_tips only in the playStatus 1 branch of updateVideoState. A non-null
     * remindId means a reservation already exists, so the check runs before login and before any
     * dialog.
     */
    private fun onRemindClick(view: View) {
        if (mData.remindId != null) {
            ToastUtil.show(this, "已经预约无需再次预约");
            return
        }
        if (!AccountUtils.isLogin()) {
            startFragment(BackgroundActivity::class.java, LoginFragment::class.java); return
        }
        MaterialDialog.Builder(mActivity)
                .title("提示")
                .content("确定预约?")
                .positiveText("确认").negativeText("取消").onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        dialog.dismiss()
                        // The loading dialog opens only after the confirm tap, and the request is
                        // sent only then.
                        val loading = LoadingDialog.show(mActivity)
                        ApiClient.create(LiveRemindApi::class.java).remind(liveId, "1")
                                .retry(BaseFragment.requestRetry())
                                .compose(BaseFragment.applySchedulers())
                                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                                .subscribe(object : Consumer<Model<Any>> {
                                    override fun accept(t: Model<Any>) {
                                        loading.dismiss()
                                        if (!t.isSuccess) {
                                            ToastUtil.show(this@LiveDetailFragment, t.message)
                                            return
                                        }
                                        ToastUtil.show(this@LiveDetailFragment, "预约成功")
                                        // Setting remindId locally makes a second tap hit the
                                        // early return without another request; disabling the
                                        // tapped view also blocks further taps.
                                        mData.remindId = 1L
                                        view.isEnabled = false
                                    }
                                }, object : Consumer<Throwable> {
                                    override fun accept(t: Throwable?) {
                                        Timber.e(t)
                                        loading.dismiss()
                                        ToastUtil.show(this@LiveDetailFragment, t!!.message)
                                    }
                                })
                    }
                }).show()
    }

    /**
     * Follows the same flow as payWeChat, but the server's data string is passed to payWithAlipay
     * unparsed, and errors tolerate a null Throwable.
     */
    @SuppressLint("CheckResult")
    private fun payAlipay() {
        val loading = LoadingDialog.show(mActivity)
        ApiClient.create(LivePayApi::class.java).alipayOrder(mData?.contentInfoId!!, "alipayMobilePaymentPlugin")
                .retry(BaseFragment.requestRetry())
                .compose(BaseFragment.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : Consumer<Model<String>> {
                    override fun accept(t: Model<String>) {
                        loading.dismiss()
                        if (!t.isSuccess) {
                            ToastUtil.show(this@LiveDetailFragment, t.message)
                            return
                        }
                        WXPayEntryActivity.payWithAlipay(this@LiveDetailFragment, t.data, "alipay")
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        Timber.e(t)
                        loading.dismiss()
                        ToastUtil.show(this@LiveDetailFragment, t?.message)
                    }
                })
    }

    /** The pay runner's answer: a successful pay opens the video, as a right password does. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Playback unlocks only for the pay request code together with the success string in the
        // result extra; a cancelled or failed payment leaves the pay overlay showing.
        if (requestCode == WXPayEntryActivity.REQUEST_CODE_PAY
                && WXPayEntryActivity.RESULT_SUCCESS == data?.getStringExtra(WXPayEntryActivity.EXTRA_PAY_RESULT)) {
            updateVideoState()
        }
    }

    /**
     * Toggles the favourite by asking the server for the current state first, so the add-or-cancel
     * choice follows the server and not the local flag. retry resubscribes the whole chain,
     * including the state query. On success the local isCollect is flipped, and the button and
     * toast follow it. For example, a local true becomes false and shows the cancelled message.
     */
    @SuppressLint("CheckResult")
    private fun collectLive(contentId: Long) {
        if (!AccountUtils.isLogin()) {
            startFragment(BackgroundActivity::class.java, LoginFragment::class.java)
            return
        }
        val loading = LoadingDialog.show(mActivity)
        ApiClient.create(LiveCollectApi::class.java)
                .collectState(contentId)
                .flatMap { status ->
                    // 已收藏则取消收藏, 否则收藏
                    val collectApi = ApiClient.create(LiveCollectApi::class.java)
                    // Only an explicit true counts as favourited; a null state leads to an add.
                    if (status.data == true) collectApi.cancelCollect(contentId) else collectApi.addCollect(contentId)
                }
                .retry(BaseFragment.requestRetry())
                .compose(BaseFragment.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : Consumer<Model<Any>> {
                    override fun accept(t: Model<Any>) {
                        loading.dismiss()
                        if (!t.isSuccess) {
                            ToastUtil.showError(this@LiveDetailFragment, t.message)
                            return
                        }
                        mData.isCollect = !mData.isCollect
                        collect.isSelected = mData.isCollect
                        if (mData.isCollect) {
                            ToastUtil.show(this@LiveDetailFragment, "收藏成功")
                        } else {
                            ToastUtil.show(this@LiveDetailFragment, "取消收藏成功")
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        Timber.e(t)
                        loading.dismiss()
                        ToastUtil.showError(this@LiveDetailFragment, t?.message)
                    }
                })
    }

    /**
     * Chooses the stream URL from playStatus. 1, 3 and 6 leave it empty, 5 uses the preview, 2
     * uses hlsUrl, and 4 uses the playback URL. Any other value falls back to a fixed remote mp4.
     */
    override fun buildVideoOptions(): GSYVideoOptionBuilder {
        var url: String? = ""
        when (mData.playStatus) {
            1, 3, 6 -> {
            }
            5 -> {
                // The lowercase copy makes the "iframe" check case-insensitive here; the !!
                // requires a preview URL whenever playStatus is 5.
                val priviewVedioUrl = mData.priviewVedioUrl!!.lowercase()
                //预告视频
                url =
                        if (priviewVedioUrl.contains("iframe")) mData.appPriviewVedioUrl else mData.priviewVedioUrl
            }
            2 -> {
                //直播
                url = mData.hlsUrl
            }
            4 -> {
                //回顾视频
                if (mData.appPlayBackVedioUrl != null || mData.playBackVedioUrl != null) {
                    // With both playback URLs set, an "iframe" playback URL selects the app URL
                    // and any other selects playBackVedioUrl. The != false test also selects the
                    // app URL when playBackVedioUrl is null. With only playBackVedioUrl set it is
                    // used, and with neither the URL stays empty.
                    url =
                            if (mData.appPlayBackVedioUrl != null) {
                                if (mData.playBackVedioUrl?.lowercase()?.contains("iframe") != false) mData.appPlayBackVedioUrl else mData.playBackVedioUrl
                            } else {
                                mData.playBackVedioUrl
                            }
                }
            }
            else -> {
                url =
                        "http://9890.vod.myqcloud.com/9890_4e292f9a3dd011e6b4078980237cc3d3.f20.mp4"
            }
        }
        // The thumbnail view is created outside the layout and filled through loadImage, so a
        // video URL yields the frame at 3 seconds.
        val thumbnails = ImageView(mActivity).apply { loadImage(this, mData.headerWechat) }
        // Playback caches while playing, never rotates with the device or the system, starts as
        // soon as it is prepared, and uses a seek ratio of 1.
        return GSYVideoOptionBuilder()
                .setThumbImageView(thumbnails)
                .setUrl(url)
                .setCacheWithPlay(true)
                .setVideoTitle(mData.name)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setRotateWithSystem(false)
                .setThumbPlay(false)
                .setLockLand(false)
                .setStartAfterPrepared(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1f)
    }

    /**
     * Clears the title until data loads, sets a back arrow that calls onBackPressed, hides the
     * shadow and colours the bar dark. It also adds a share icon. The share dialog reads mData
     * when the icon is tapped, so it needs data to have loaded by then.
     */
    override fun initToolbar(activity: CommonActivity) {
        toolBar = activity.toolbar
        toolBar?.title = ""
        toolBar?.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolBar?.setNavigationOnClickListener { mActivity.onBackPressed() }
        activity.shadow.visibility = View.GONE
        activity.inflatedLayout.setBackgroundColor(getColorCompat(R.color.primary_dark))
        toolBar?.setBackgroundColor(getColorCompat(R.color.primary_dark))
        ToolbarUtils.addMenuIcon(
                mActivity,
                activity.toolbar,
                R.drawable.app_assets_images_mainimg_share
        ).setOnClickListener {
            ShareDialog(
                    mActivity,
                    mData.name,
                    mData.subTitle,
                    mData.shareUrl,
                    mData.headerWechat
            ).show()
        }
    }

    /**
     * Observers are registered before loadData, so the counts posted by createRequest's side
     * requests reach the views. They are tied to the fragment's lifecycle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        liveId = arguments?.getLong(Live_ID)
        contentID = arguments?.getLong(CONTENT_ID)
        liveViewModel = ViewModelProvider(mActivity).get(LiveViewModel::class.java)
        // A null count sets null text.
        liveViewModel.onlineCount!!.observe(this, Observer<Int> { t ->
            online_count.text = t?.let { CountFormat.format(it) }
        })
        liveViewModel.upvoterCount!!.observe(this, Observer<Int> { t ->
            if (!InputTextUtils.isBlank(wonderful)) {
                flutteringlayout.addHeart()
            }
            wonderful.text = CountFormat.format(t!!)
        })
        liveViewModel.giftDetail!!.observe(this, Observer<MessageDetail> { t ->
            val contentType = t?.contentType ?: return@Observer
            when (contentType) {
                "present" -> {
                    nickname.text = t.nickName
                    gift_name.text = t.presentName
                    // For example, a presentNum of 3 shows "X3".
                    gift_count.text = "X${t.presentNum}"
                    Glide.with(mActivity)
                        .load(t.presentImg)
                        .apply(RequestOptions().centerInside())
                        .into(gift_icon)
                    Glide.with(mActivity)
                        .load(t.header)
                        .apply(RequestOptions().circleCrop())
                        .into(user_logo)
                    Glide.with(mActivity)
                        .load(t.presentImg)
                        .apply(RequestOptions().centerInside())
                        .into(shake_image)
                    startShakeAnimation()
                    showGiftAnimation()
                }
                "msg" -> {
                    detail_player.addDanmaku(true, t.content)
                }
            }
        })

        // Called last, after every observer is in place.
        loadData(false)
    }

    /**
     * Shows gift_layout and slides it in over 500 ms with an overshoot. When the slide ends, a
     * 3000 ms delayed hideGiftAnimation is posted on the layout, so each gift stays for about 3.5
     * seconds.
     */
    private fun showGiftAnimation() {
        gift_layout.visibility = View.VISIBLE
        val anim = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_left)
        anim.interpolator = AnticipateOvershootInterpolator()
        anim.setDuration(500L)
        anim.setAnimationListener(object : SimpleAnimationListener() {


            override fun onAnimationEnd(animation: Animation?) {
                super.onAnimationEnd(animation)
                gift_layout.clearAnimation()
                gift_layout.postDelayed({ hideGiftAnimation() }, 3000L)
            }

        })
        gift_layout.setAnimation(anim)
        anim.start()
    }

    /**
     * frame takes microseconds, so 3000000 asks Glide for the frame at 3 seconds when the URL is a
     * video. applyDefaultRequestOptions changes the defaults of the request manager tied to this
     * fragment, so later Glide.with(this) loads in this fragment also carry these options.
     */
    private fun loadImage(image: ImageView, url: String?) {
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        val options = RequestOptions()
                .frame(3000000L)
                .centerCrop()
        val request = Glide.with(this).applyDefaultRequestOptions(options)
        request.load(url).into(image)
    }

    /**
     * Single handler for the bound views, dispatched by id.
     */
    @OnClick(
            R.id.collect,
            R.id.wonderful,
            R.id.switch_tan,
            R.id.media_name,
            R.id.media_user
    )
    fun onViewClick(view: View) {
        when (view.id) {
            R.id.media_user, R.id.media_name -> {
                if (!AccountUtils.isLogin()) {
                    startFragment(BackgroundActivity::class.java, LoginFragment::class.java)
                } else {
                    // Opens the creator's hub with tbuser's id, which must be non-null, and falls
                    // back to an empty nickname.
                    MediaDetailHubFragment.start(
                        this,
                        mData.tbuser?.id!!,
                        mData.creater?.nickName ?: "",
                        mData.tbuser?.companyLogo
                    )
                }
            }
            R.id.switch_tan -> {
                // Flips the player's danmaku visibility; the switch was linked to the player with
                // setToggleView in the live branch.
                detail_player.setDanmaKuShow(!detail_player.danmaKuShow)
            }
            // Needs contentID from the arguments; the !! throws when there were no arguments.
            R.id.collect -> collectLive(contentID!!)
            R.id.wonderful -> {
                // setValue delivers the tapped view synchronously to the observers of upvoteClick;
                // the local heart is added regardless.
                liveViewModel.upvoteClick.setValue(view)
                flutteringlayout.addHeart()
            }
        }
    }

    /**
     * Returns the detail request. doOnNext acts only on a successful Model with data, and it
     * starts four separate requests. These are the favourite state (logged-in users only), the
     * online count keyed "<id>ONLINE", the upvote count keyed "<id>UPVOTER", and a view record
     * with the device id. They are subscribed on their own, outside the returned chain, so the
     * returned result does not wait for them.
     */
    @SuppressLint("CheckResult")
    override fun createRequest(isRefresh: Boolean): Observable<Model<LiveDetail>> {
        val beiJingApi = ApiClient.create(BeiJingApi::class.java)
        return beiJingApi.getLiveDetail(liveId)
                .doOnNext(object : Consumer<Model<LiveDetail>> {
                    override fun accept(t: Model<LiveDetail>) {
                        if (!t.isSuccess || t.data == null) {
                            return
                        }
                        val data = t.data
                        if (AccountUtils.isLogin()) {
                            ApiClient.create(LiveCollectApi::class.java)
                                    .collectState(contentID)
                                    .subscribe { status -> data.isCollect = status.data == true }
                        }
                        beiJingApi.count(
                                "${t.data.id}ONLINE",
                                "online"
                        ) // 查询在线人数
                                .doOnNext(object : Consumer<Model<Int>> {
                                    override fun accept(tm: Model<Int>) {
                                        // A missing count becomes 0; for id 42 the key sent is
                                        // "42ONLINE". postValue is used because it may be called
                                        // from any thread.
                                        if (tm.data == null) {
                                            tm.data = 0
                                        }
                                        data.onlineB = tm.data
                                        liveViewModel.onlineCount!!.postValue(tm.data)
                                    }
                                })
                                .subscribe()

                        beiJingApi.count(
                                "${t.data.id}UPVOTER",
                                "upvoter"
                        ) // 查询点赞数
                                .doOnNext(object : Consumer<Model<Int>> {
                                    override fun accept(tm: Model<Int>) {
                                        // The same defaulting applies to the upvote count, which
                                        // lands in likeB and upvoterCount.
                                        if (tm.data == null) {
                                            tm.data = 0
                                        }
                                        data.likeB = tm.data
                                        liveViewModel.upvoterCount!!.postValue(tm.data)
                                    }
                                })
                                .subscribe()
                        ApiClient.create(LiveCollectApi::class.java).recordView(contentID, DeviceUtils.getDeviceId())
                                .subscribe()
                    }
                })
                .retry(BaseFragment.requestRetry())
                .compose(BaseFragment.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
    }

    /**
     * Acts only on SUCCESS with data present. It sets the title, logo, favourite state and name,
     * and builds the tabs. status_tips gets a no-op listener, which is replaced by the reminder
     * handler only when updateVideoState sees playStatus 1.
     */
    @SuppressLint("CheckResult", "SetJavaScriptEnabled")
    override fun onLoadingStatusChanged(status: LoadingStatus?) {
        if (status != LoadingStatus.SUCCESS || !hasData()) {
            return
        }
        toolBar?.title = mData.name
        status_tips.setOnClickListener { }
        Glide.with(this).load(mData.tbuser?.companyLogo)
                .apply(RequestOptions().circleCrop())
                .into(icon)
        collect.isSelected = mData.isCollect
        media_name.text = mData.creater?.nickName
        initViewPager(viewpager, tabs)

        // Applies the gate. When unpaid, authType "3" shows the pay overlay, and playback waits
        // for onActivityResult. Unpaid with authType "2" shows a password dialog that cannot be
        // cancelled by touch or back. Every other case goes straight to updateVideoState.
        if (!mData.pay && "3" == mData.authType) {
            pay_layout.visibility = View.VISIBLE
            mData.headerWechat?.let { ii -> loadImage(cover, ii) }
            pay.text = mData.payAmount.toPlainString() + "元购买视频"
            pay.setOnClickListener { showPayDialog() }
        } else {
            if (!mData.pay && "2" == mData.authType) {
                //密码
                val dialog = DialogPlus.newDialog(mActivity)
                        .setContentHolder(ViewHolder(R.layout.dialog_code))
                        .setGravity(Gravity.CENTER)
                        .setCancelable(false)
                        .setMargin(SizeUtils.dp2px(30f), 0, SizeUtils.dp2px(30f), 0)
                        .setContentBackgroundResource(R.color.transparent)
                        .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                        .create()
                val view = dialog.holderView
                val c = view.findViewById<TextView>(R.id.content)
                // codeViewWord is shown only as the hint; the answer comes from codeViewSet.
                c.hint = mData.codeViewWord
                view.findViewById<View>(R.id.ok).setOnClickListener {
                    // The input is trimmed and then compared exactly, so " 1234 " matches "1234"
                    // but a difference in letter case does not.
                    if (c.text.toString().trim() == mData.codeViewSet) {
                        dialog.dismiss()
                        KeyboardUtils.hideSoftInput(it)
                        updateVideoState()
                    } else {
                        ToastUtil.show(this, "密码错误")
                    }
                }
                view.findViewById<View>(R.id.cancel).setOnClickListener {
                    KeyboardUtils.hideSoftInput(it)
                    // Cancelling the password leaves the screen entirely by finishing the
                    // activity.
                    mActivity.finish()
                }
                dialog.show()
            } else {
                updateVideoState()
            }
        }
    }

    /**
     * Hides the pay overlay and then configures the views for playStatus 1, 2, 3, 4 or 5, or for
     * any other value. Only 2, and 4 or 5 without an "iframe" URL, start the native player, and
     * initVideoBuilderMode must run before startPlayLogic.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun updateVideoState() {
        pay_layout.visibility = View.GONE
        val playStatus = mData.playStatus

        if (playStatus == 1) {
            status_tips.text = "直播尚未开始, 预约观看"
            timer_view.visibility = View.VISIBLE
            // The countdown is startTime minus now in milliseconds, and startTime must be set; a
            // start 90000 ms away passes 90000.
            timer_view.start(mData.startTime!! - System.currentTimeMillis())
            status_tips.visibility = View.VISIBLE
            video_cover.visibility = View.VISIBLE
            detail_player.visibility = View.GONE
            switch_tan.isChecked = false
            switch_tan.isEnabled = false
            Glide.with(this).load(mData.headerWechat)
                    .apply(RequestOptions().centerCrop())
                    .into(video_cover)
            status_tips.setOnClickListener { onRemindClick(it) }
        } else if (playStatus == 2) {
            detail_player.titleTextView.visibility = View.GONE
            detail_player.backButton.visibility = View.GONE
            // Danmaku starts visible only when chatControlE is "Y", and the switch then mirrors
            // the player's state.
            detail_player.setDanmaKuShow(mData.chatControlE == "Y")
            detail_player.setShowProgress(false)
            detail_player.setToggleView(switch_tan)
            video_cover.visibility = View.GONE
            detail_player.visibility = View.VISIBLE
            switch_tan.isEnabled = true
            switch_tan.isChecked = detail_player.danmaKuShow
            initVideoBuilderMode()
            detail_player.startPlayLogic()
        } else if (playStatus == 3) {
            status_tips.text = "直播已结束"
            status_tips.visibility = View.VISIBLE
            video_cover.visibility = View.VISIBLE
            detail_player.visibility = View.GONE
            switch_tan.isChecked = false
            switch_tan.isEnabled = false
            Glide.with(this).load(mData.headerWechat)
                    .apply(RequestOptions().centerCrop())
                    .into(video_cover)
        } else if (playStatus == 4 || playStatus == 5) {
            // Both URLs are checked whichever status is current. For example, status 4 with a
            // plain playback URL but an "iframe" preview URL still takes the WebView branch.
            // Unlike buildVideoOptions, this check is case-sensitive.
            var playBackIsIframe = false
            var previewIsIframe = false
            if (mData.playBackVedioUrl != null) {
                playBackIsIframe = mData.playBackVedioUrl!!.contains("iframe")
            }
            if (mData.priviewVedioUrl != null) {
                previewIsIframe = mData.priviewVedioUrl!!.contains("iframe")
            }
            if (!playBackIsIframe && !previewIsIframe) {
                detail_player.setShowProgress(true)
                video_cover.visibility = View.GONE
                detail_player.visibility = View.VISIBLE
                detail_player.titleTextView.visibility = View.GONE
                detail_player.backButton.visibility = View.GONE
                detail_player.setDanmaKuShow(false)
                switch_tan.isEnabled = false
                initVideoBuilderMode()
                detail_player.startPlayLogic()
            } else {
                detail_player.setShowProgress(true)
                video_cover.visibility = View.GONE
                detail_player.visibility = View.GONE
                // The WebView takes over from both the player and the cover, with scripts, DOM
                // storage, zoom and wide viewport enabled.
                web_view.visibility = View.VISIBLE
                web_view.settings.javaScriptEnabled = true
                web_view.settings.pluginState = WebSettings.PluginState.ON
                web_view.settings.layoutAlgorithm =
                        WebSettings.LayoutAlgorithm.NARROW_COLUMNS
                // Sends a fixed desktop-style user agent string.
                web_view.settings.userAgentString =
                        "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Safari/537.36; dccPlan/1.5.8.30"
                web_view.settings.allowFileAccess = true
                web_view.settings.builtInZoomControls = true
                web_view.settings.useWideViewPort = true
                web_view.settings.javaScriptCanOpenWindowsAutomatically = true
                web_view.settings.useWideViewPort = true
                web_view.settings.defaultTextEncodingName = "utf-8"
                web_view.settings.loadWithOverviewMode = true
                web_view.settings.setSupportZoom(true)
                web_view.settings.javaScriptCanOpenWindowsAutomatically = true
                web_view.settings.allowFileAccess = true
                web_view.settings.layoutAlgorithm =
                        WebSettings.LayoutAlgorithm.NARROW_COLUMNS
                web_view.settings.blockNetworkImage = true
                web_view.settings.setSupportMultipleWindows(true)
                web_view.settings.displayZoomControls = false
                web_view.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
                web_view.isVerticalScrollBarEnabled = false
                web_view.isHorizontalScrollBarEnabled = false
                web_view.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                web_view.settings.domStorageEnabled = true
                web_view.webViewClient = WebViewClient()
                web_view.settings.setAppCacheEnabled(true)
                web_view.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
                detail_player.titleTextView.visibility = View.GONE
                detail_player.backButton.visibility = View.GONE
                switch_tan.isChecked = false
                switch_tan.isEnabled = false
                if (mData.playStatus == 4) {
                    // The URL field's text is loaded as HTML markup, not as an address, so it is
                    // expected to hold embed code.
                    mData.playBackVedioUrl?.let { web_view.loadData(it, "text/html", "utf-8") }
                } else {
                    mData.priviewVedioUrl?.let { web_view.loadData(it, "text/html", "utf-8") }
                }
            }
        } else {
            // Covers 6 and any other value: only the cover image is shown, and danmaku is switched
            // off.
            video_cover.visibility = View.VISIBLE
            detail_player.visibility = View.GONE
            switch_tan.isChecked = false
            switch_tan.isEnabled = false
            Glide.with(this).load(mData.headerWechat)
                    .apply(RequestOptions().centerCrop())
                    .into(video_cover)
        }
    }

    /**
     * Hands the layout's player to the base class.
     */
    override fun getVideoPlayer(): StandardGSYVideoPlayer? = detail_player

    /**
     * Player events are ignored.
     */
    override fun onPlayerEvent(label: String?, vararg datas: Any?) {
    }

    /**
     * Auto-rotation is off, in line with setRotateViewAuto(false) in buildVideoOptions.
     */
    override fun isRotateAuto(): Boolean = false

    override fun getLayoutId(): Int = R.layout.content_live_detail

    /**
     * Clears and hides the full-screen player's title, matching the inline player, whose title
     * view is hidden in updateVideoState.
     */
    override fun resetTitleText() {
        detail_player?.fullWindowPlayer?.titleTextView?.text = ""
        detail_player?.fullWindowPlayer?.titleTextView?.visibility = View.GONE
    }

    /**
     * Sets gift_layout to GONE and then runs a 500 ms slide-out on it, clearing the animation when
     * it ends.
     */
    private fun hideGiftAnimation() {
        gift_layout.visibility = View.GONE
        val anim = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_right)
        anim.setDuration(500L)
        anim.interpolator = AnticipateOvershootInterpolator()
        anim.setAnimationListener(object : SimpleAnimationListener() {
            override fun onAnimationEnd(animation: Animation?) {
                super.onAnimationEnd(animation)
                gift_layout.clearAnimation()
            }

        })
        gift_layout.setAnimation(anim)
        anim.start()
    }

    /**
     * Argument keys shared by launch and onCreate.
     */
    companion object {
        const val CONTENT_ID = "content_id"
        const val Live_ID = "live_id"
        const val DATA = "data"

        /**
         * Puts both ids into the arguments and starts this fragment in BackgroundActivity for a
         * result; requestCode defaults to -1, and JvmStatic exposes the call to Java callers as a
         * static method.
         */
        @JvmStatic
        fun launch(
                baseFragment: BaseFragment,
                id: Long,
                contentId: Long,
                requestCode: Int = -1
        ) {
            val bundle = Bundle()
            bundle.putLong(Live_ID, id)
            bundle.putLong(CONTENT_ID, contentId)
            baseFragment.startFragmentForResult(
                    BackgroundActivity::class.java,
                    LiveDetailFragment::class.java,
                    bundle,
                    requestCode
            )
        }
    }

}
