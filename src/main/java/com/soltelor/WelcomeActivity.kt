/*
 * Runs the launch splash screen. On first launch it shows an agreement dialog that cannot be
 * dismissed. Once the agreement flag is stored in Hawk, it starts a skip countdown, shows a random
 * cached banner image and fetches banners, theme and stickers in the background. Each fetch caches
 * its result in Hawk under its own key, so later screens and the next launch read stored data
 * instead of waiting on the network. The countdown, the skip button and an empty or failed banner
 * response all lead to goToMain, whose mainStarted flag lets only the first call leave this
 * screen.
 */
package com.soltelor

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.soltelor.bean.AD
import com.soltelor.bean.Model
import com.soltelor.bean.Sticker
import com.soltelor.bean.Update
import com.soltelor.fragment.me.PrivacyPolicyFragment
import com.soltelor.fragment.me.UserAgreementFragment
import com.blankj.utilcode.util.AppUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.library.base.ApiClient
import com.library.base.activitys.BaseActivity
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.orhanobut.hawk.Hawk
import com.trello.rxlifecycle3.android.ActivityEvent
import com.umeng.umzid.pro.AppApi
import com.umeng.umzid.pro.ActivityWelcomeBinding
import com.umeng.umzid.pro.ThemeApi
import com.umeng.umzid.pro.CacheKey
import com.umeng.umzid.pro.LinkTouchMovementMethod

import io.reactivex.Observable

import timber.log.Timber

import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.Random
import java.util.concurrent.TimeUnit

class WelcomeActivity : BaseActivity() {
    companion object {
        /**
         * Length in seconds of every countdown started on this screen.
         */
        private const val countDownTime = 3L
    }
    /**
     * lateinit, so any method touching binding before createContentView assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityWelcomeBinding

    /**
     * Starts the countdown whatever the result. On success, an id of 12 on a build with version
     * code 12 shows the up-to-date text, while a null or different id shows the returned
     * notificationEdition.
     */
    private fun handleVersionCheck(model: Model<Update>) {
        startCountDown(countDownTime)

        if (model.isSuccess) {
            val id = model.data.id

            if (id != null && id.toInt() == AppUtils.getAppVersionCode()) {
                binding.updateStatus.text = "检查结果: 最新版本"
            } else {
                binding.updateStatus.text =
                        "新版本: " + model.data.notificationEdition
            }
        }
    }

    /**
     * Even after a failed check the countdown still starts, so the screen moves on.
     */
    private fun handleVersionError(e: Throwable) {
        Timber.e(e)
        binding.updateStatus.text = "检查结果: 检查失败"
        startCountDown(countDownTime)
    }

    /**
     * Guard read and set only by goToMain.
     */
    private var mainStarted = false

    @SuppressLint("CheckResult")
    fun loadBanner() {
        // All handling happens in handleBannerResponse via doOnNext; the empty subscribe only
        // triggers the request.
        ApiClient.create(AppApi::class.java)
            .banners()
            .doOnNext { model -> handleBannerResponse(model) }
            .subscribeOn(BaseActivity.ioScheduler())
            .compose(BaseActivity.applySchedulers())
            .subscribe()
    }

    @SuppressLint("CheckResult")
    fun checkUpdate() {
        binding.updateStatus.text = "正在检查更新..."
        // bindUntilEvent(DESTROY) disposes the request if the screen is destroyed first, so the
        // callbacks do not run against a finished activity.
        ApiClient.create(AppApi::class.java)
            .checkVersion(1, AppUtils.getAppVersionCode().toString())
            .subscribeOn(BaseActivity.ioScheduler())
            .compose(BaseActivity.applySchedulers())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(
                { model ->
                    handleVersionCheck(model)
                },
                { e ->
                    handleVersionError(e)
                }
            )
    }

    override fun createContentView(): View {
        binding = ActivityWelcomeBinding.inflate(layoutInflater)
        return binding.root
    }

    @SuppressLint("CheckResult")
    private fun startCountDown(seconds: Long) {
        // The full count is shown at once because interval emits its first tick only after one
        // second.
        binding.skip.text = "${seconds}s跳过"
        binding.skip.visibility = View.VISIBLE

        // With seconds = 3 the ticks map to 2, 1, 0. takeUntil passes the 0 through before
        // completing, so updateSkipText sees it and calls goToMain about three seconds after
        // start.
        Observable
            .interval(1, TimeUnit.SECONDS)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .compose(BaseActivity.applySchedulers())
            .map { computeRemaining(seconds, it) }
            .takeUntil { isCountDownFinished(it) }
            .subscribe { updateSkipText(it) }
    }

    /**
     * Turns the zero-based tick into the seconds left. With seconds = 3, ticks 0, 1, 2 give 2, 1, 0, so
     * the label counts down one second per tick.
     */
    private fun computeRemaining(seconds: Long, tick: Long): Long {
        return seconds - tick - 1
    }

    private fun isCountDownFinished(remaining: Long): Boolean {
        // Using <= also ends the stream when seconds is 0 or less: with 0, the first tick maps to
        // -1 and stops at once.
        return remaining <= 0
    }

    private fun updateSkipText(remaining: Long) {
        binding.skip.text = "${remaining}s跳过"
        if (remaining <= 0) {
            goToMain()
        }
    }

    /**
     * Left empty so the back key does nothing here; the screen is left only through goToMain or by
     * exiting from the dialog.
     */
    override fun onBackPressed() {}

    // Builds the protocol SpannableString used in the dialog
    private fun buildProtocolText(): SpannableString {
        val protocolContent: SpannableString =
            SpannableString(getString(R.string.protocol_content))
        // Each link range gets an underline, a click handler and a color over the same offsets.
        // The offsets are character positions in R.string.protocol_content, so changing that text
        // means moving them, and a range past its end makes setSpan throw.
        protocolContent.setSpan(UnderlineSpan(), 128, 134, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        protocolContent.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startFragment(
                    BackgroundActivity::class.java,
                    UserAgreementFragment::class.java
                )
            }
        }, 128, 134, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        protocolContent.setSpan(
            ForegroundColorSpan(Color.RED), 128, 134,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        protocolContent.setSpan(UnderlineSpan(), 135, 141, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        protocolContent.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startFragment(
                    BackgroundActivity::class.java,
                    PrivacyPolicyFragment::class.java
                )
            }
        }, 135, 141, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        protocolContent.setSpan(
            ForegroundColorSpan(Color.BLUE), 135, 141,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return protocolContent
    }

    // Sets up the content after user agrees with protocol
    private fun initContent() {
        binding.skip.setOnClickListener { onSkipClick(it) }
        // The countdown starts before the fetches, so the screen leaves after countDownTime
        // seconds however slow the requests are.
        startCountDown(countDownTime)
        loadBanner()
        loadTheme()
        loadSticker()

        // Reads the list saved by an earlier banner response, since the request just started runs
        // asynchronously. Hawk gives null when nothing is stored.
        val list = Hawk.get<MutableList<AD>>("banner")

        if (list.isNullOrEmpty()) {
            return
        }

        // With three cached ads, nextInt picks index 0, 1 or 2. The empty check above keeps
        // nextInt from getting 0, which would throw.
        val index = Random().nextInt(list.size)
        val ad = list[index]
        Glide.with(this).load(ad.adPic).into(binding.splashImage)
    }

    private fun onSkipClick(v: View?) {
        goToMain()
    }

    private fun handleBannerResponse(model: Model<List<AD>>) {
        if (model.isSuccess) {
            // Even an empty list is stored, so it replaces older banners for the next launch.
            Hawk.put("banner", model.data)

            // An empty list here, or a failed response below, skips the rest of the countdown.
            if (model.data == null || model.data.size == 0) {
                goToMain()
            }
        } else {
            goToMain()
        }
    }

    @SuppressLint("CheckResult")
    private fun loadTheme() {
        ApiClient.create(ThemeApi::class.java)
            .theme()
            .subscribeOn(BaseActivity.ioScheduler())
            .compose(BaseActivity.applySchedulers())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe { model -> saveTheme(model) }
    }

    private fun saveTheme(model: Model<*>) {
        // A failure keeps whatever theme was stored before.
        if (model.isSuccess) {
            Hawk.put("theme", model.data)
        }
    }

    @SuppressLint("CheckResult")
    private fun loadSticker() {
        ApiClient.create(AppApi::class.java)
            .stickers()
            .doOnNext { model -> saveSticker(model) }
            .subscribeOn(BaseActivity.ioScheduler())
            .compose(BaseActivity.applySchedulers())
            .subscribe()
    }

    /**
     * Saves each icon where the chat's sticker panel draws it from, files/sticker/<CacheKey.of(url)>,
     * then stores the list under "stickerData". Runs on the io thread.
     */
    private fun saveSticker(model: Model<List<Sticker>>) {
        if (!model.isSuccess) {
            return
        }
        val dir = File(filesDir, "sticker")
        // Creates files/sticker when absent so the copies below have a target directory.
        dir.mkdirs()
        for (sticker in model.data) {
            // submit().get() blocks until each icon is downloaded, one after another. An exception
            // here ends the loop before stickerData is stored.
            val file = Glide.with(applicationContext).downloadOnly().load(sticker.icon).submit().get()
            Files.copy(file.toPath(), File(dir, CacheKey.of(sticker.icon)).toPath(), StandardCopyOption.REPLACE_EXISTING)
        }
        Hawk.put("stickerData", model.data)
    }

    // Shows protocol dialog if not yet agreed
    private fun showProtocolDialog() {
        val dialog =
            DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(R.layout.dialog_protocol))
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setMargin(0, 0, 0, 0)
                .setContentBackgroundResource(R.color.transparent)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()

        dialog.holderView.findViewById<TextView>(R.id.content).text = buildProtocolText()
        // The ClickableSpans only receive taps when a movement method is set on the TextView.
        dialog.holderView.findViewById<TextView>(R.id.content).movementMethod = LinkTouchMovementMethod.getInstance()
        dialog.holderView.findViewById<View>(R.id.cancel).setOnClickListener { onCancelClick(it) }
        dialog.holderView.findViewById<View>(R.id.ok).setOnClickListener { onAgreeClick(dialog, it) }

        dialog.show()
    }

    private fun onCancelClick(v: View?) {
        // The protocol flag stays unset, so the dialog returns on the next launch.
        AppUtils.exitApp()
    }

    private fun onAgreeClick(dialog: DialogPlus, v: View?) {
        dialog.dismiss()
        // Once stored, later launches go straight from initView to initContent.
        Hawk.put("protocol", true)
        initContent()
    }

    @SuppressLint("CheckResult")
    override fun initView(savedInstanceState: Bundle?) {
        // Defaults to false when nothing is stored, so a fresh install always sees the dialog.
        val protocol = Hawk.get("protocol", false)

        if (protocol) {
            initContent()
        } else {
            showProtocolDialog()
        }

        // Runs in both branches, so the bars are hidden behind the dialog as well as the splash.
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .navigationBarEnable(false)
            .init()
    }

    private fun goToMain() {
        // The countdown, the skip button and the banner response can all arrive here, and the
        // countdown may be started more than once. The flag lets only the first call finish this
        // screen and open MainActivity.
        if (mainStarted) {
            return
        }

        mainStarted = true
        finish()
        val intent = Intent()
        intent.setClass(this, MainActivity::class.java)
        startActivity(intent)
    }
}
