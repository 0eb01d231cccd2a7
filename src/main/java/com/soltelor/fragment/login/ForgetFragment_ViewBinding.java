/*
 * Attaches the fragment's onViewClick to four views found under source, then detaches them when
 * unbind runs. All four views share one handler. The fields exist so that unbind can reach the
 * same view objects the constructor configured.
 */
package com.soltelor.fragment.login;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briteno.eyeshotapp.R;

public final class ForgetFragment_ViewBinding implements Unbinder {
  private ForgetFragment target;

  private View getValidationButton;

  private View switchPassword;

  private View switchPassword2;

  private View finish;

  @UiThread
  public ForgetFragment_ViewBinding(final ForgetFragment fragment, View source) {
    target = fragment;

    View view;
    view = Utils.findRequiredView(source, R.id.get_validation, "method 'onViewClick'");
    getValidationButton = view;
    // DebouncingOnClickListener calls doClick only when no other debounced click is pending. Rapid
    // double taps therefore reach onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_password, "method 'onViewClick'");
    switchPassword = view;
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
    // Throws IllegalStateException if called after the bindings were cleared. Callers must unbind
    // exactly once per constructed binder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target, together with clearing the listeners below, leaves this binder holding no
    // path to the fragment.
    target = null;

    getValidationButton.setOnClickListener(null);
    getValidationButton = null;
    switchPassword.setOnClickListener(null);
    switchPassword = null;
    switchPassword2.setOnClickListener(null);
    switchPassword2 = null;
    finish.setOnClickListener(null);
    finish = null;
  }
}
