// The views of layout/content_live_detail.xml that the files importing this package use (Kotlin Android Extensions' synthetic views).
package kotlinx.android.synthetic.main.content_live_detail

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.iwgang.countdownview.CountdownView
import com.google.android.material.tabs.TabLayout
import com.king.view.flutteringlayout.FlutteringLayout
import com.kyleduo.switchbutton.SwitchButton
import com.soltelor.R
import com.soltelor.fragment.videoView.DanmakuVideoPlayer

/**
 * detail_player casts R.id.detail_player to DanmakuVideoPlayer, while the video detail package
 * casts the same id to CustomVideoPlayer; reading it through the import that does not match the
 * class in the inflated layout throws ClassCastException.
 */
val Fragment.detail_player: DanmakuVideoPlayer get() = requireView().findViewById(R.id.detail_player)
val Fragment.video_cover: ImageView get() = requireView().findViewById(R.id.video_cover)
val Fragment.web_view: WebView get() = requireView().findViewById(R.id.web_view)
val Fragment.timer_view: CountdownView get() = requireView().findViewById(R.id.timer_view)
val Fragment.status_tips: TextView get() = requireView().findViewById(R.id.status_tips)
/**
 * pay_layout and gift_layout are typed as plain View, so callers reach only View methods, such as
 * visibility, without casting.
 */
val Fragment.pay_layout: View get() = requireView().findViewById(R.id.pay_layout)
val Fragment.cover: ImageView get() = requireView().findViewById(R.id.cover)
val Fragment.pay: TextView get() = requireView().findViewById(R.id.pay)
val Fragment.gift_layout: View get() = requireView().findViewById(R.id.gift_layout)
val Fragment.user_logo: ImageView get() = requireView().findViewById(R.id.user_logo)
val Fragment.nickname: TextView get() = requireView().findViewById(R.id.nickname)
val Fragment.gift_name: TextView get() = requireView().findViewById(R.id.gift_name)
val Fragment.gift_icon: ImageView get() = requireView().findViewById(R.id.gift_icon)
val Fragment.gift_count: TextView get() = requireView().findViewById(R.id.gift_count)
val Fragment.shake_image: ImageView get() = requireView().findViewById(R.id.shake_image)
/**
 * icon, collect, web_view and flutteringlayout repeat names from the article detail package and
 * resolve the same R.id values; a file that imports both packages whole must name which one it
 * means.
 */
val Fragment.icon: ImageView get() = requireView().findViewById(R.id.icon)
val Fragment.media_name: TextView get() = requireView().findViewById(R.id.media_name)
val Fragment.online_count: TextView get() = requireView().findViewById(R.id.online_count)
/**
 * switch_tan is cast to the SwitchButton library class; any other view under that id throws
 * ClassCastException on read.
 */
val Fragment.switch_tan: SwitchButton get() = requireView().findViewById(R.id.switch_tan)
val Fragment.collect: ImageView get() = requireView().findViewById(R.id.collect)
val Fragment.flutteringlayout: FlutteringLayout get() = requireView().findViewById(R.id.flutteringlayout)
val Fragment.wonderful: TextView get() = requireView().findViewById(R.id.wonderful)
/**
 * tabs and viewpager are looked up separately; any link between them, such as
 * TabLayout.setupWithViewPager, is made by the caller.
 */
val Fragment.tabs: TabLayout get() = requireView().findViewById(R.id.tabs)
val Fragment.viewpager: ViewPager get() = requireView().findViewById(R.id.viewpager)
