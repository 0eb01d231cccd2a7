/*
 * Binds four clickable views of the layout under source to the fragment's onViewClick, and
 * releases them in unbind. Construction must run on the UI thread and must find every view or
 * throw. Each binder must be matched by exactly one unbind call.
 */
package com.soltelor.fragment.login;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briteno.eyeshotapp.R;

public final class BindingPhoneFragment_ViewBinding implements Unbinder {
  private BindingPhoneFragment target;

  private View getValidationButton;

  private View switchPassword;

  private View switchPassword2;

  private View register;

  @UiThread
  public BindingPhoneFragment_ViewBinding(final BindingPhoneFragment fragment, View source) {
    // Held until unbind. Its only role in this class is to record whether unbind has already run.
    target = fragment;

    View view;
    // The string is the description placed in the exception message when the id is absent. Every
    // lookup here names onViewClick as the method needing the view.
    view = Utils.findRequiredView(source, R.id.get_validation, "method 'onViewClick'");
    getValidationButton = view;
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
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each view's listener is cleared before its field is nulled. Swapping the two lines in any
    // pair would throw a NullPointerException.
    getValidationButton.setOnClickListener(null);
    getValidationButton = null;
    switchPassword.setOnClickListener(null);
    switchPassword = null;
    switchPassword2.setOnClickListener(null);
    switchPassword2 = null;
    register.setOnClickListener(null);
    register = null;
  }
}
