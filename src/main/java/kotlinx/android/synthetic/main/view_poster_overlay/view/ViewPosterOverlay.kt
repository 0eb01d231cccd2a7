// The views of layout/view_poster_overlay.xml that the files importing this package use (Kotlin Android Extensions' synthetic views).
package kotlinx.android.synthetic.main.view_poster_overlay.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.soltelor.R

/**
 * These read from the receiver View itself, not a fragment: findViewById searches it and its
 * descendants, so call them on the overlay or on a view that contains it.
 */
val View.current_index: TextView get() = findViewById(R.id.current_index)
val View.sum: TextView get() = findViewById(R.id.sum)
val View.posterOverlayDownLoadButton: ImageView get() = findViewById(R.id.posterOverlayDownLoadButton)
