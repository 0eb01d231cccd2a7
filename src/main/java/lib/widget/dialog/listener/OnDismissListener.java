/*
 * A single no-argument callback; implementers learn nothing about which dialog closed.
 */
package lib.widget.dialog.listener;

/** Told when a dialog has closed. */
public interface OnDismissListener {
    void onDismiss();
}
