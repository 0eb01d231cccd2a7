/*
 * Binds seven clickable views of a PictureFragment layout, from back to follow, to one handler on
 * the fragment, and removes those bindings on request. Each lookup result is stored and given a
 * DebouncingOnClickListener, which drops repeated clicks until its reset is posted back to the
 * main thread and otherwise calls target.onViewClick. unbind clears the target and every stored
 * listener, and a second call throws.
 */
package com.soltelor.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briteno.eyeshotapp.R;

public final class PictureFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the null check there is what rejects a second unbind.
   */
  private PictureFragment target;

  /**
   * Each view is kept only so that unbind can find it again and detach its listener.
   */
  private View backView;

  private View mediaLayoutView;

  private View shareView;

  private View collectView;

  private View commentView;

  private View wonderfulView;

  private View followView;

  @UiThread
  public PictureFragment_ViewBinding(final PictureFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClick'");
    backView = view;
    // The anonymous listener captures the constructor parameter rather than the field, so nulling
    // the field alone would not release the fragment; detaching the listeners in unbind does.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The one shared handler receives the clicked view, so telling back apart from share or
        // the others is left to the fragment.
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.media_layout, "method 'onViewClick'");
    mediaLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'onViewClick'");
    shareView = view;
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
    view = Utils.findRequiredView(source, R.id.follow, "method 'onViewClick'");
    followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
    mediaLayoutView.setOnClickListener(null);
    mediaLayoutView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    wonderfulView.setOnClickListener(null);
    wonderfulView = null;
    followView.setOnClickListener(null);
    followView = null;
  }
}
