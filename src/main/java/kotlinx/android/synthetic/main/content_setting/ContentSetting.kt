// The views of layout content_setting, as Kotlin Android Extensions named them for a fragment.
package kotlinx.android.synthetic.main.content_setting

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.kyleduo.switchbutton.SwitchButton
import com.soltelor.R

/**
 * icon resolves the same R.id.icon as the article, live and video packages; only the ImageView
 * cast belongs to this file.
 */
val Fragment.icon: ImageView get() = requireView().findViewById(R.id.icon)
val Fragment.nickname_text: TextView get() = requireView().findViewById(R.id.nickname_text)
val Fragment.birthday_text: TextView get() = requireView().findViewById(R.id.birthday_text)
/**
 * switch_sex is cast to SwitchButton, so a view of another class under that id throws
 * ClassCastException when read.
 */
val Fragment.switch_sex: SwitchButton get() = requireView().findViewById(R.id.switch_sex)
val Fragment.address: TextView get() = requireView().findViewById(R.id.address)
val Fragment.signature_text: TextView get() = requireView().findViewById(R.id.signature_text)
