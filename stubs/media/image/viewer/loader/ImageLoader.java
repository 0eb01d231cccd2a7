/* Stand-in for the image viewer library's loader callback (media.image.viewer), not the real library. */
package media.image.viewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
