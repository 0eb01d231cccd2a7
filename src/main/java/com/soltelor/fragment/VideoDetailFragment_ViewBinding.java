/*
 * Wires five views of a VideoDetailFragment layout, including icon and sub_title, to the
 * fragment's onViewClick and undoes that wiring once. The constructor finds each required id in
 * source, stores it and attaches a debouncing forwarder. unbind drops the fragment reference and
 * removes all five listeners in the same order.
 */
package com.soltelor.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briteno.eyeshotapp.R;

public final class VideoDetailFragment_ViewBinding implements Unbinder {
  private VideoDetailFragment target;

  /**
   * Held until unbind so its listener can be removed; it is null afterwards.
   */
  private View iconView;

  private View subTitleView;

  private View collectView;

  private View commentView;

  private View wonderfulView;

  @UiThread
  public VideoDetailFragment_ViewBinding(final VideoDetailFragment target, View source) {
    this.target = target;

    View view;
    // If R.id.icon is absent, findRequiredView throws before any listener is set; if a later id
    // such as wonderful is absent, the earlier four already forward clicks.
    view = Utils.findRequiredView(source, R.id.icon, "method 'onViewClick'");
    iconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sub_title, "method 'onViewClick'");
    subTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.collect, "method 'onViewClick'");
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment, "method 'onViewClick'");
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wonderful, "method 'onViewClick'");
    wonderfulView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target before the views makes a repeat call fail fast with IllegalStateException
    // instead of dereferencing the nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    iconView.setOnClickListener(null);
    iconView = null;
    subTitleView.setOnClickListener(null);
    subTitleView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    wonderfulView.setOnClickListener(null);
    wonderfulView = null;
  }
}
