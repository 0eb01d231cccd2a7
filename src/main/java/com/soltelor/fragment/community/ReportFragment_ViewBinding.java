/*
 * Binds the report fragment's submit view to onViewClick(View), with the listener debounced.
 * unbind() is allowed once: it removes the listener and drops the stored view.
 */
package com.soltelor.fragment.community;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltelor.R;

public final class ReportFragment_ViewBinding implements Unbinder {
  private ReportFragment target;

  private View submitView;

  @UiThread
  public ReportFragment_ViewBinding(final ReportFragment target, View source) {
    this.target = target;

    View view;
    // Missing the submit ID in the layout makes this throw during binding, not at click time.
    view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A repeat unbind() fails here, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
