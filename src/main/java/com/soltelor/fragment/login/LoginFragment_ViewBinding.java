/*
 * Hooks six views of a LoginFragment layout to a single fragment handler and detaches them later;
 * they cover the password switch, register, forget, login, qq and wechat. Lookups run in
 * declaration order, and each view goes into a field and gets a DebouncingOnClickListener that
 * calls target.onViewClick. unbind nulls the target, then clears every listener.
 */
package com.soltelor.fragment.login;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briteno.eyeshotapp.R;

public final class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind checks and clears it, so only one unbind succeeds.
   */
  private LoginFragment target;

  private View switchPasswordView;

  private View registerView;

  private View forgetView;

  private View loginView;

  private View qqView;

  private View wechatView;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.switch_password, "method 'onViewClick'");
    switchPasswordView = view;
    // Because of debouncing, a rapid second tap, such as a double tap on login, is dropped until
    // the listener's reset runs on the main thread, so onViewClick does not fire twice for it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "method 'onViewClick'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.forget, "method 'onViewClick'");
    forgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "method 'onViewClick'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // A missing id throws from findRequiredView with the message text given here, so the layout
    // must contain every one of these six ids.
    view = Utils.findRequiredView(source, R.id.qq, "method 'onViewClick'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat, "method 'onViewClick'");
    wechatView = view;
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

    switchPasswordView.setOnClickListener(null);
    switchPasswordView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    forgetView.setOnClickListener(null);
    forgetView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
  }
}
