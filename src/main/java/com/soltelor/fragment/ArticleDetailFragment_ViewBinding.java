/*
 * Connects six views of an ArticleDetailFragment layout to the fragment's single click handler,
 * and later disconnects them. The constructor looks up each id in the given root view, keeps the
 * view in a field and attaches a debouncing listener that forwards to target.onViewClick. unbind
 * reverses this exactly once. Construction must happen on the UI thread after the layout exists,
 * and unbind must be called at most once.
 */
package com.soltelor.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briteno.eyeshotapp.R;

public final class ArticleDetailFragment_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound flag: it is non-null from construction until unbind, which checks it
   * first.
   */
  private ArticleDetailFragment target;

  private View mediaLayoutView;

  private View collectView;

  private View commentView;

  private View wonderfulView;

  private View followView;

  private View buyView;

  @UiThread
  public ArticleDetailFragment_ViewBinding(final ArticleDetailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming the id and the text given here, if the
    // layout lacks the view, so a missing id aborts construction. Views bound before it keep their
    // listeners.
    view = Utils.findRequiredView(source, R.id.media_layout, "method 'onViewClick'");
    mediaLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener calls the same method with the clicked view, so the fragment must tell
        // the six sources apart by that view, for example by its id.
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
    view = Utils.findRequiredView(source, R.id.buy, "method 'onViewClick'");
    buyView = view;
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

    mediaLayoutView.setOnClickListener(null);
    mediaLayoutView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    wonderfulView.setOnClickListener(null);
    wonderfulView = null;
    followView.setOnClickListener(null);
    followView = null;
    buyView.setOnClickListener(null);
    buyView = null;
  }
}
