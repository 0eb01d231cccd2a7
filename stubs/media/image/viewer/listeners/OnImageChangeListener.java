/* Stand-in for the image viewer library's page listener (media.image.viewer), not the real library. */
package media.image.viewer.listeners;

public interface OnImageChangeListener {
    void onImageChange(int position);
}
