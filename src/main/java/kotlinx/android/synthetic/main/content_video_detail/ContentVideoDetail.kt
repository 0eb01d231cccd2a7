// The views of layout/content_video_detail.xml that the files importing this package use (Kotlin Android Extensions' synthetic views).
package kotlinx.android.synthetic.main.content_video_detail

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.king.view.flutteringlayout.FlutteringLayout
import com.soltelor.fragment.videoView.CustomVideoPlayer
import com.soltelor.R

/**
 * detail_player is cast to CustomVideoPlayer; the live detail package reads the same
 * R.id.detail_player as DanmakuVideoPlayer, so the imported package must match the class the
 * inflated layout holds.
 */
val Fragment.detail_player: CustomVideoPlayer get() = requireView().findViewById(R.id.detail_player)
val Fragment.sub_title: TextView get() = requireView().findViewById(R.id.sub_title)
val Fragment.icon: ImageView get() = requireView().findViewById(R.id.icon)
val Fragment.media: TextView get() = requireView().findViewById(R.id.media)
val Fragment.copyright: TextView get() = requireView().findViewById(R.id.copyright)
val Fragment.content_state: TextView get() = requireView().findViewById(R.id.content_state)
/**
 * content is looked up afresh through requireView() on each read, so it throws
 * IllegalStateException once the fragment's view is gone.
 */
val Fragment.content: TextView get() = requireView().findViewById(R.id.content)
val Fragment.read_count: TextView get() = requireView().findViewById(R.id.read_count)
val Fragment.wonderful_count: TextView get() = requireView().findViewById(R.id.wonderful_count)
val Fragment.comment_count: TextView get() = requireView().findViewById(R.id.comment_count)
val Fragment.collect: ImageView get() = requireView().findViewById(R.id.collect)
/**
 * comment_edit is typed as EditText, giving callers its editable text without a cast.
 */
val Fragment.comment_edit: EditText get() = requireView().findViewById(R.id.comment_edit)
val Fragment.flutteringlayout: FlutteringLayout get() = requireView().findViewById(R.id.flutteringlayout)
