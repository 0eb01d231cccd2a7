/*
 * Adds collect and wonderful click bindings on top of the common list binding for
 * TopicVideoDetailFragment, both calling its onViewClick. The superclass constructor first binds
 * the base views from the same source. unbind tears down these two views and then calls
 * super.unbind, so the base views are released last.
 */
package com.soltelor.fragment.detail;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltelor.base.CommonUnPageListFragment_ViewBinding;
import com.briteno.eyeshotapp.R;

public final class TopicVideoDetailFragment_ViewBinding extends CommonUnPageListFragment_ViewBinding {
  private TopicVideoDetailFragment target6;

  private View collect;

  private View wonderful;

  @UiThread
  public TopicVideoDetailFragment_ViewBinding(final TopicVideoDetailFragment target6, View source) {
    super(target6, source);
    this.target6 = target6;

    View view;
    view = Utils.findRequiredView(source, R.id.collect, "method 'onViewClick'");
    collect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target6.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wonderful, "method 'onViewClick'");
    wonderful = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target6.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target6 == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target6 = null;

    collect.setOnClickListener(null);
    collect = null;
    wonderful.setOnClickListener(null);
    wonderful = null;

    // This runs after this class's own views are cleared and target6 is nulled, so this layer is
    // already released even if the base unbind throws.
    super.unbind();
  }
}
