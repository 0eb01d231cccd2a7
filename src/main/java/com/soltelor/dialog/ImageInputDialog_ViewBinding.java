/*
 * Binds the image input dialog's views and click handlers to its fields, looking each one up from
 * a root view with ButterKnife's Utils helpers. The constructor fills the dialog's view fields and
 * wires the send and touch views to the dialog's onViewClicked(View). The two listener-bearing
 * views are also kept here so that unbind() can detach them later. unbind() may be called once: it
 * clears the dialog's fields and listeners and empties this binding.
 */
package com.soltelor.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltelor.R;

public class ImageInputDialog_ViewBinding implements Unbinder {
  private ImageInputDialog dialog;

  private View sendView;

  private View touchView;

  @UiThread
  public ImageInputDialog_ViewBinding(ImageInputDialog dialog) {
    // Uses the window's decor view as the lookup root. The dialog's content must already be set,
    // because a required view that is not found makes the lookup throw and construction fails.
    this(dialog, dialog.getWindow().getDecorView());
  }

  @UiThread
  public ImageInputDialog_ViewBinding(final ImageInputDialog dialog, View source) {
    this.dialog = dialog;

    // Each required lookup fails at once, naming the field in its message, rather than leaving a
    // null field for later code to hit.
    dialog.content = Utils.findRequiredView(source, R.id.content, "field 'content'");

    dialog.mInputBar = Utils.findRequiredView(source, com.soltelor.R.id.input_bar, "field 'mInputBar'");
    
    dialog.commentEdit = Utils.findRequiredViewAsType(source, com.briteno.eyeshotapp.R.id.comment_edit, "field 'commentEdit'", EditText.class);

    dialog.emojiSwitch = Utils.findRequiredViewAsType(source, com.briteno.eyeshotapp.R.id.emoji_switch, "field 'emojiSwitch'", ImageView.class);

    dialog.gridview = Utils.findRequiredViewAsType(source, com.briteno.eyeshotapp.R.id.gridview, "field 'gridview'", GridView.class);

    // One view serves both as a field and as a click target. It is looked up once, then cast and
    // checked against TextView.
    View sendButton = Utils.findRequiredView(source, com.briteno.eyeshotapp.R.id.send, "field 'send' and method 'onViewClicked'");

    dialog.send = Utils.castView(sendButton, com.briteno.eyeshotapp.R.id.send, "field 'send'", TextView.class);
    sendView = sendButton;
    // DebouncingOnClickListener drops further clicks until it re-enables itself on the main
    // thread, so a quick double tap sends only once.
    sendButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        dialog.onViewClicked(v);
      }
    });
    View touchButton = Utils.findRequiredView(source, com.soltelor.R.id.touch_view, "method 'onViewClicked'");
    
    // The touch view has no field on the dialog. It is stored only so unbind() can remove its
    // listener.
    touchView = touchButton;
    touchButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        dialog.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageInputDialog target = dialog;
    // Clearing the target first makes a second unbind() throw here, before it touches views that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    dialog = null;

    target.content = null;
    target.mInputBar = null;
    target.commentEdit = null;
    target.emojiSwitch = null;
    target.gridview = null;
    target.send = null;

    // Removing the listeners stops the views from keeping the dialog reachable through the
    // anonymous listeners.
    sendView.setOnClickListener(null);
    sendView = null;
    touchView.setOnClickListener(null);
    touchView = null;
  }
}
