/*
 * Routes clicks on four views under source to the fragment's onViewClick, and removes those
 * listeners on unbind. This binder sets no fields on the fragment; it only attaches listeners and
 * keeps its own references for cleanup.
 */
package com.soltelor.fragment.login;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briteno.eyeshotapp.R;

public final class ResetPasswordFragment_ViewBinding implements Unbinder {
  private ResetPasswordFragment target;

  private View switchPassword;

  private View switchOldPassword;

  private View switchPassword2;

  private View finish;

  /**
   * Marked for the main thread, where Android views must be touched when their listeners are set.
   */
  @UiThread
  public ResetPasswordFragment_ViewBinding(final ResetPasswordFragment fragment, View source) {
    target = fragment;

    View view;
    // If this id is absent, the constructor throws before any later view is looked up, and no
    // binder is returned.
    view = Utils.findRequiredView(source, R.id.switch_password, "method 'onViewClick'");
    switchPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_old_password, "method 'onViewClick'");
    switchOldPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_password2, "method 'onViewClick'");
    switchPassword2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, com.soltelor.R.id.finish, "method 'onViewClick'");
    finish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onViewClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The order here mirrors the constructor but has no dependency between views. Each pair only
    // needs the listener cleared before the field is nulled.
    switchPassword.setOnClickListener(null);
    switchPassword = null;
    switchOldPassword.setOnClickListener(null);
    switchOldPassword = null;
    switchPassword2.setOnClickListener(null);
    switchPassword2 = null;
    finish.setOnClickListener(null);
    finish = null;
  }
}
