/*
 * Gives screens a themed header. On view setup it sizes the toolbar background image and hides the
 * shadow, then applies a theme twice: first from the Hawk cache under key "theme", then from
 * ThemeApi when the request succeeds. Applying an active theme makes the status bar and toolbar
 * transparent, colors the inflated layout and loads the theme's top image with Glide.
 */
package com.soltelor

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.soltelor.bean.Model
import com.soltelor.bean.Theme
import com.bumptech.glide.Glide
import com.library.base.ApiClient
import com.library.base.activitys.BaseActivity
import com.library.base.activitys.CommonActivity
import com.orhanobut.hawk.Hawk
import com.trello.rxlifecycle3.android.ActivityEvent
import com.umeng.umzid.pro.ThemeApi

open class BackgroundActivity : CommonActivity() {

    /**
     * The cached theme is applied at once so the header is styled before the network reply
     * arrives; a successful reply then overrides it. Because of bindUntilEvent, the reply is not
     * delivered after DESTROY.
     */
    @SuppressLint("CheckResult")
    private fun loadTheme() {
        //从缓存获取主题
        val theme = Hawk.get<Theme>("theme")
        applyTheme(theme)
        ApiClient.create(ThemeApi::class.java).theme()
                .subscribeOn(BaseActivity.ioScheduler())
                .compose(BaseActivity.applySchedulers())
                .compose(bindUntilEvent<Model<Theme>>(ActivityEvent.DESTROY))
                .subscribe { model ->
                    // 使用接口返回的主题
                    if (model.isSuccess) {
                        applyTheme(model.data)
                    }
                }
    }

    private fun applyTheme(theme: Theme?) {
        // A null theme, or one whose active is false or null, leaves every view as it was.
        if (theme != null && theme.active == true) {
            getStatusBarSpace().setBackgroundColor(Color.TRANSPARENT)
            getToolbar().setBackgroundColor(Color.TRANSPARENT)
            getInflatedLayout().setBackgroundColor(0xffd13e38.toInt())
            // topColor gets a "#" prefix for Color.parseColor: 6 characters are read as RRGGBB and
            // 8 as AARRGGBB, so "80ff0000" becomes "#80ff0000". Any other length keeps the fixed
            // color set just above.
            if (!theme.topColor.isNullOrEmpty()) {
                if (theme.topColor!!.length == 6) {
                    getInflatedLayout().setBackgroundColor(Color.parseColor("#" + theme.topColor))
                } else if (theme.topColor!!.length == 8) {
                    getInflatedLayout().setBackgroundColor(Color.parseColor("#" + theme.topColor))
                }
            }
            Glide.with(this)
                    .load(theme.topImg)
                    .into(toolBarBgImage)
        }
    }

    /**
     * The safe call lets this run even when toolBarBgImage is null.
     */
    fun hideToolBarImage() {
        toolBarBgImage?.visibility = View.GONE
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        toolBarBgImage.visibility = View.VISIBLE
        toolBarBgImage.scaleType = ImageView.ScaleType.FIT_XY
        val params = toolBarBgImage.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = Dimens.toolBarBgTopMargin()
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = Dimens.toolBarBgHeight()
        shadow.visibility = View.GONE
        // loadTheme runs last, because applyTheme draws into the image view configured above.
        loadTheme()
    }
}
