/*
 * Hooks six required views of the community "me" page to CommunityMeFragment.onViewClick, one
 * debouncing listener per view, all routed to that same method. The views are found inside source,
 * the root passed in, so the layout must contain every id listed here. The binding holds the
 * fragment and the views from construction until unbind. unbind clears the listeners in the order
 * they were set and can run only once.
 */
package com.soltelor.fragment.community.tab4;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltelor.R;

public final class CommunityMeFragment_ViewBinding implements Unbinder {
  private CommunityMeFragment target;

  private View myCollect;

  private View myLike;

  private View myCommunity;

  private View myPublish;

  private View myFollow;

  private View myComment;

  @UiThread
  public CommunityMeFragment_ViewBinding(final CommunityMeFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception message when the id is not found. It
    // names the method the view was meant to call.
    view = Utils.findRequiredView(source, R.id.my_collect, "method 'onViewClick'");
    myCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_like, "method 'onViewClick'");
    myLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_community, "method 'onViewClick'");
    myCommunity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_publish, "method 'onViewClick'");
    myPublish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_follow, "method 'onViewClick'");
    myFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_comment, "method 'onViewClick'");
    myComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target is set to null before the views are released. A second unbind call therefore throws
    // IllegalStateException instead of a NullPointerException on a field that is already cleared.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    myCollect.setOnClickListener(null);
    myCollect = null;
    myLike.setOnClickListener(null);
    myLike = null;
    myCommunity.setOnClickListener(null);
    myCommunity = null;
    myPublish.setOnClickListener(null);
    myPublish = null;
    myFollow.setOnClickListener(null);
    myFollow = null;
    myComment.setOnClickListener(null);
    myComment = null;
  }
}
