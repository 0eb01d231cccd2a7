// The views of layout/content_article_detail.xml that the files importing this package use (Kotlin Android Extensions' synthetic views).
package kotlinx.android.synthetic.main.content_article_detail

import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.king.view.flutteringlayout.FlutteringLayout
import com.soltelor.R

/**
 * Each getter calls requireView(), which throws IllegalStateException when the fragment has no
 * view yet or any more, and then searches the view tree again on every read; keep the result in a
 * local when it is used many times.
 */
val Fragment.article_title: TextView get() = requireView().findViewById(R.id.article_title)
/**
 * icon uses R.id.icon, as do the setting, live and video packages; the imported package only
 * decides the cast, and the first matching view in a depth-first search wins.
 */
val Fragment.icon: ImageView get() = requireView().findViewById(R.id.icon)
val Fragment.buy: TextView get() = requireView().findViewById(R.id.buy)
val Fragment.web_view: WebView get() = requireView().findViewById(R.id.web_view)
val Fragment.media: TextView get() = requireView().findViewById(R.id.media)
val Fragment.time: TextView get() = requireView().findViewById(R.id.time)
val Fragment.copyright: TextView get() = requireView().findViewById(R.id.copyright)
val Fragment.content_state: TextView get() = requireView().findViewById(R.id.content_state)
val Fragment.read_count: TextView get() = requireView().findViewById(R.id.read_count)
val Fragment.wonderful_count: TextView get() = requireView().findViewById(R.id.wonderful_count)
val Fragment.follow: TextView get() = requireView().findViewById(R.id.follow)
val Fragment.collect: ImageView get() = requireView().findViewById(R.id.collect)
val Fragment.comment_count: TextView get() = requireView().findViewById(R.id.comment_count)
val Fragment.comment_edit: EditText get() = requireView().findViewById(R.id.comment_edit)
/**
 * An id absent from the fragment's view makes the non-null getter throw rather than return null.
 */
val Fragment.flutteringlayout: FlutteringLayout get() = requireView().findViewById(R.id.flutteringlayout)
