/*
 * Connects four views of the community fragment (find, community, publish and me) to one handler,
 * onViewClick(View). Each view is looked up as required and debounced. Each view is also stored so
 * unbind() can detach it. As all four route to the same method, the fragment must branch on the
 * clicked view's ID.
 */
package com.soltelor.fragment.community;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briteno.eyeshotapp.R;

public final class CommunityFragment_ViewBinding implements Unbinder {
  private CommunityFragment target;

  private View findView;

  private View communityView;

  private View publishView;

  private View meView;

  @UiThread
  public CommunityFragment_ViewBinding(final CommunityFragment target, View source) {
    this.target = target;

    // The lookups run in order, so a missing ID stops binding at that view and the later views
    // stay unbound.
    View view;
    view = Utils.findRequiredView(source, R.id.item_find, "method 'onViewClick'");
    findView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_community, "method 'onViewClick'");
    communityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_publish, "method 'onViewClick'");
    publishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_me, "method 'onViewClick'");
    meView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Setting the target to null is the only guard against a second release. Any repeat call
    // throws before the views are touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each stored view has its listener cleared and its reference dropped, in the order in which
    // they were bound.
    findView.setOnClickListener(null);
    findView = null;
    communityView.setOnClickListener(null);
    communityView = null;
    publishView.setOnClickListener(null);
    publishView = null;
    meView.setOnClickListener(null);
    meView = null;
  }
}
