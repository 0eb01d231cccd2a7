/*
 * Connects the chart fragment's send view to its onViewClick(View). The base list-fragment binding
 * runs first and handles the shared views. The send view is kept here so unbind() can detach it,
 * and unbind() then hands off to the base class.
 */
package com.soltelor.fragment.chart;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltelor.base.CommonUnPageListFragment_ViewBinding;
import com.briteno.eyeshotapp.R;

public final class ChartFragment_ViewBinding extends CommonUnPageListFragment_ViewBinding {
  private ChartFragment target;

  private View sendView;

  @UiThread
  public ChartFragment_ViewBinding(final ChartFragment target, View source) {
    // The base binding runs before any of this class's lookups, so the shared list views are bound
    // first.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.send, "method 'onViewClick'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind() throws here, so the base unbind is never reached twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    sendView.setOnClickListener(null);
    sendView = null;

    // The base class is released last, after this class's own listener has been removed.
    super.unbind();
  }
}
