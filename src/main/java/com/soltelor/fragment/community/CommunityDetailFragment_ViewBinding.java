/*
 * Wires the community detail fragment's publish view to its onViewClick(View). It has no base
 * binding, so it handles only this one view. unbind() removes that listener once, and a second
 * call throws.
 */
package com.soltelor.fragment.community;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltelor.R;

public final class CommunityDetailFragment_ViewBinding implements Unbinder {
  private CommunityDetailFragment target;

  private View publishView;

  @UiThread
  public CommunityDetailFragment_ViewBinding(final CommunityDetailFragment target, View source) {
    this.target = target;

    View view;
    // Only a click handler is bound here. The fragment gets no field for this view, so the
    // reference is kept here for unbind().
    view = Utils.findRequiredView(source, R.id.publish, "method 'onViewClick'");
    publishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Throws on a second call, since the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    publishView.setOnClickListener(null);
    publishView = null;
  }
}
