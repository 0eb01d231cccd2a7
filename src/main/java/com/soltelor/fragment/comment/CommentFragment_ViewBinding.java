/*
 * Wires the collect and wonderful views of the comment fragment to its onViewClick(View), on top
 * of the base list-fragment binding. Both views share one handler, so the fragment must tell them
 * apart by the View it is passed. unbind() detaches both listeners and then delegates to the base
 * unbind.
 */
package com.soltelor.fragment.comment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltelor.base.CommonUnPageListFragment_ViewBinding;
import com.briteno.eyeshotapp.R;

public final class CommentFragment_ViewBinding extends CommonUnPageListFragment_ViewBinding {
  private CommentFragment target;

  private View collectView;

  private View wonderfulView;

  @UiThread
  public CommentFragment_ViewBinding(final CommentFragment target, View source) {
    super(target, source);

    this.target = target;

    // One local is reused for each lookup. The per-view fields are what keep each reference until
    // unbind().
    View view;
    view = Utils.findRequiredView(source, R.id.collect, "method 'onViewClick'");
    collectView = view;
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
    // The null target marks a binding that is already released. Repeat calls throw instead of
    // reaching the views, which are null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    collectView.setOnClickListener(null);
    collectView = null;
    wonderfulView.setOnClickListener(null);
    wonderfulView = null;

    // The base unbind runs after this class's cleanup and so keeps the base class's own
    // double-unbind check.
    super.unbind();
  }
}
