/*
 * Wires four views in the fragment's layout to the fragment's single click handler, and later
 * detaches them. The constructor looks up each view under source, stores it, and attaches a
 * debouncing listener that forwards the clicked view to onViewClick. unbind must be called exactly
 * once; after it, the stored views are dropped.
 */
package com.soltelor.fragment.live;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briteno.eyeshotapp.R;

public final class LiveCommentFragment_ViewBinding implements Unbinder {
  private LiveCommentFragment target;

  /**
   * Kept only so unbind can remove the listener. The anonymous listener holds the fragment, so a
   * listener left attached would keep the fragment reachable from the view.
   */
  private View send;

  private View gift;

  private View emojiSwitch;

  private View commentEdit;

  @UiThread
  public LiveCommentFragment_ViewBinding(final LiveCommentFragment fragment, View source) {
    target = fragment;

    View view;
    // Throws IllegalStateException naming onViewClick if the layout under source has no view with
    // this id. A layout missing this view therefore fails at bind time rather than at click time.
    view = Utils.findRequiredView(source, R.id.send, "method 'onViewClick'");
    send = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, com.soltelor.R.id.gift, "method 'onViewClick'");
    gift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.emoji_switch, "method 'onViewClick'");
    emojiSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_edit, "method 'onViewClick'");
    commentEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onViewClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    send.setOnClickListener(null);
    send = null;
    gift.setOnClickListener(null);
    gift = null;
    emojiSwitch.setOnClickListener(null);
    emojiSwitch = null;
    commentEdit.setOnClickListener(null);
    commentEdit = null;
  }
}
