/*
 * Connects five views of the layout to one click handler on the fragment, and undoes the wiring on
 * unbind. Each view is found by id under source, kept in a field, and given a listener that passes
 * the clicked view to onViewClick. That one method must tell the five views apart itself.
 */
package com.soltelor.fragment.live;

import android.view.View;

import androidx.annotation.UiThread;

import com.soltelor.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class LiveDetailFragment_ViewBinding implements Unbinder {
  private LiveDetailFragment target;

  private View clickableView;

  private View mediaName;

  private View wonderful;

  private View switchTan;

  private View collect;

  @UiThread
  public LiveDetailFragment_ViewBinding(final LiveDetailFragment fragment, View source) {
    target = fragment;

    View view;
    view = Utils.findRequiredView(source, R.id.media_user, "method 'onViewClick'");
    clickableView = view;
    // Butter Knife keeps one debounce flag shared by every DebouncingOnClickListener. A tap here
    // therefore also blocks a near-simultaneous tap on any other bound view until the main thread
    // re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, com.briteno.eyeshotapp.R.id.media_name, "method 'onViewClick'");
    mediaName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, com.briteno.eyeshotapp.R.id.wonderful, "method 'onViewClick'");
    wonderful = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, com.briteno.eyeshotapp.R.id.switch_tan, "method 'onViewClick'");
    switchTan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, com.briteno.eyeshotapp.R.id.collect, "method 'onViewClick'");
    collect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onViewClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Guards against a second unbind. The first call nulls target and every view field, so a
    // repeat call would otherwise fail with a NullPointerException on the first view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    clickableView.setOnClickListener(null);
    clickableView = null;
    mediaName.setOnClickListener(null);
    mediaName = null;
    wonderful.setOnClickListener(null);
    wonderful = null;
    switchTan.setOnClickListener(null);
    switchTan = null;
    collect.setOnClickListener(null);
    collect = null;
  }
}
