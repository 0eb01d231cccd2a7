/*
 * Wires eight views of the layout under source to a single click handler on the fragment, and
 * tears the wiring down in unbind. Each block of the constructor finds one view, stores it, and
 * attaches a debouncing listener; unbind clears the same eight views in the same order. Adding a
 * view means adding a field, a lookup block, and a matching pair of lines in unbind.
 */
package com.soltelor.fragment.login;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briteno.eyeshotapp.R;

public final class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  private View getValidationButton;

  private View switchPassword;

  private View switchPassword2;

  private View register;

  private View back;

  private View forget;

  private View privacyProtocol;

  private View userProtocol;

  @UiThread
  public RegisterFragment_ViewBinding(final RegisterFragment fragment, View source) {
    // target is never read except by the null check in unbind, where it records that the bindings
    // are still live.
    target = fragment;

    View view;
    // Ids in this file come from two R classes. The first three lookups use the imported one; the
    // remaining five name com.soltelor.R explicitly.
    view = Utils.findRequiredView(source, R.id.get_validation, "method 'onViewClick'");
    getValidationButton = view;
    // Because of debouncing, a tap delivered while another debounced click is still pending is
    // dropped rather than queued. onViewClick therefore does not run twice for one double tap.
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
    view = Utils.findRequiredView(source, com.soltelor.R.id.register, "method 'onViewClick'");
    register = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, com.soltelor.R.id.back, "method 'onViewClick'");
    back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, com.soltelor.R.id.forget, "method 'onViewClick'");
    forget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, com.soltelor.R.id.privacy_protocol, "method 'onViewClick'");
    privacyProtocol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, com.soltelor.R.id.user_protocol, "method 'onViewClick'");
    userProtocol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onViewClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws rather than doing nothing, so a repeated unbind shows up as an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners matters because each one captures the fragment. A view that outlives
    // the fragment would otherwise keep it in memory.
    getValidationButton.setOnClickListener(null);
    getValidationButton = null;
    switchPassword.setOnClickListener(null);
    switchPassword = null;
    switchPassword2.setOnClickListener(null);
    switchPassword2 = null;
    register.setOnClickListener(null);
    register = null;
    back.setOnClickListener(null);
    back = null;
    forget.setOnClickListener(null);
    forget = null;
    privacyProtocol.setOnClickListener(null);
    privacyProtocol = null;
    userProtocol.setOnClickListener(null);
    userProtocol = null;
  }
}
