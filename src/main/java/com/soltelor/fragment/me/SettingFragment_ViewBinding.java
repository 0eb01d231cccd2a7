/*
 * Binds six views of a SettingFragment layout, from header through signature, to the fragment's
 * onViewClick and unbinds them on demand. The constructor must run on the UI thread with the
 * inflated root as source; it stores each found view and attaches a debouncing listener. unbind
 * may be called once: it releases the fragment and strips all six listeners, leaving every view
 * field null.
 */
package com.soltelor.fragment.me;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briteno.eyeshotapp.R;

public final class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Reset to null in unbind, which is how a second call is detected.
   */
  private SettingFragment target;

  private View headerView;

  private View nicknameView;

  private View switchSexView;

  private View birthdayView;

  private View regionView;

  private View signatureView;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // Lookup fails with an IllegalStateException if header is not in source, so this binding only
    // fits layouts that define all six ids.
    view = Utils.findRequiredView(source, R.id.header, "method 'onViewClick'");
    headerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six views share this call; the fragment receives the clicked view and decides what
        // to do from it.
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nickname, "method 'onViewClick'");
    nicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_sex, "method 'onViewClick'");
    switchSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.birthday, "method 'onViewClick'");
    birthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.region, "method 'onViewClick'");
    regionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.signature, "method 'onViewClick'");
    signatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener drops the reference that view holds to the fragment through its
    // anonymous listener.
    headerView.setOnClickListener(null);
    headerView = null;
    nicknameView.setOnClickListener(null);
    nicknameView = null;
    switchSexView.setOnClickListener(null);
    switchSexView = null;
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    regionView.setOnClickListener(null);
    regionView = null;
    signatureView.setOnClickListener(null);
    signatureView = null;
  }
}
