/*
 * Binds ReportFragment's submit button to its onViewClick. unbind clears the listener and both
 * references, so the view no longer holds the fragment.
 */
package com.soltelor.fragment.me;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briteno.eyeshotapp.R;

/**
 * Attaches the feedback submit button to ReportFragment.onViewClick.
 */
public final class ReportFragment_ViewBinding implements Unbinder {
  private ReportFragment target;

  private View submitView;

  @UiThread
  public ReportFragment_ViewBinding(final ReportFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no submit view, naming the bound method in the message.
    view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClick'");
    submitView = view;
    // The debouncing listener drops a tap that comes right after one already handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Unbinding a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
