/*
 * Extends the shared list binding with two click targets, collect and wonderful, both sent to
 * ArticleDetailFragment1.onViewClick. The superclass constructor runs first on the same source, so
 * its bindings exist before these. unbind releases this class's views and then delegates to the
 * superclass, so the layers are torn down in reverse order.
 */
package com.soltelor.fragment.detail;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltelor.base.CommonUnPageListFragment_ViewBinding;
import com.briteno.eyeshotapp.R;

public final class ArticleDetailFragment1_ViewBinding extends CommonUnPageListFragment_ViewBinding {
  private ArticleDetailFragment1 target5;

  private View collect;

  private View wonderful;

  @UiThread
  public ArticleDetailFragment1_ViewBinding(final ArticleDetailFragment1 target5, View source) {
    super(target5, source);
    this.target5 = target5;

    View view;
    view = Utils.findRequiredView(source, R.id.collect, "method 'onViewClick'");
    collect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target5.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wonderful, "method 'onViewClick'");
    wonderful = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target5.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Only this class's own target5 field is checked. A second call throws here, before
    // super.unbind can run again.
    if (target5 == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target5 = null;

    collect.setOnClickListener(null);
    collect = null;
    wonderful.setOnClickListener(null);
    wonderful = null;

    super.unbind();
  }
}
