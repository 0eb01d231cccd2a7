/* Stand-in for the image viewer library's dismiss listener (media.image.viewer), not the real library. */
package media.image.viewer.listeners;

public interface OnDismissListener {
    void onDismiss();
}
