/*
 * Wires four required views of the article detail layout so that each tap goes to the fragment's
 * single onViewClick handler, which tells the views apart by the view it receives. The constructor
 * does every lookup and listener setup at once on the UI thread. unbind reverses this and may run
 * only once per instance.
 */
package com.soltelor.fragment.community.article.detail;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltelor.R;

public final class CommunityArticleDetailFragment_ViewBinding implements Unbinder {
  private CommunityArticleDetailFragment target;

  private View inputComment;

  private View like;

  private View onlyShowMain;

  private View sort;

  @UiThread
  public CommunityArticleDetailFragment_ViewBinding(final CommunityArticleDetailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id, and uses the description in its
    // message, so a layout missing the view fails at bind time instead of at the first click.
    view = Utils.findRequiredView(source, R.id.input_comment, "method 'onViewClick'");
    inputComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.like, "method 'onViewClick'");
    like = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.briteno.eyeshotapp.R.id.only_show_main, "method 'onViewClick'");
    onlyShowMain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.briteno.eyeshotapp.R.id.sort, "method 'onViewClick'");
    sort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes any second unbind call throw here. The listeners captured the
    // constructor parameter, not this field, so removing them below is what stops the views from
    // holding the fragment.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    inputComment.setOnClickListener(null);
    inputComment = null;
    like.setOnClickListener(null);
    like = null;
    onlyShowMain.setOnClickListener(null);
    onlyShowMain = null;
    sort.setOnClickListener(null);
    sort = null;
  }
}
