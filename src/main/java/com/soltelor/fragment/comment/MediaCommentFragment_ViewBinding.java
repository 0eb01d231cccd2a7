/*
 * Binds the media comment fragment's collect and wonderful views to onViewClick(View), extending
 * the base list-fragment binding. Its layout IDs and steps match those of the plain comment
 * fragment binding. Both views are stored so unbind() can remove their listeners before the base
 * class unbinds.
 */
package com.soltelor.fragment.comment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltelor.base.CommonUnPageListFragment_ViewBinding;
import com.briteno.eyeshotapp.R;

public final class MediaCommentFragment_ViewBinding extends CommonUnPageListFragment_ViewBinding {
  private MediaCommentFragment target;

  private View collectView;

  private View wonderfulView;

  @UiThread
  public MediaCommentFragment_ViewBinding(final MediaCommentFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // If the layout lacks this ID, the lookup throws and binding fails, with the message naming
    // onViewClick.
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
    // Marks the binding as released before any cleanup, so unbind() is allowed only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    collectView.setOnClickListener(null);
    collectView = null;
    wonderfulView.setOnClickListener(null);
    wonderfulView = null;

    // The base class is released only after the listeners owned here are detached.
    super.unbind();
  }
}
