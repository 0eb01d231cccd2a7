/*
 * Looks up the fragment's recycler view and swipe refresh layout by id in the given root view,
 * stores them in its fields and clears them again on unbind.
 */
package com.soltelor.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briteno.eyeshotapp.R;

public class CommonUnPageListFragment_ViewBinding implements Unbinder {

  private CommonUnPageListFragment target;

  @UiThread
  public CommonUnPageListFragment_ViewBinding(CommonUnPageListFragment target,
      View source) {
    this.target = target;

    // Required lookup: a missing view or a view of another type makes Butter Knife throw, naming
    // the quoted field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    CommonUnPageListFragment target = this.target;
    // Unbinding works once; target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
