/*
 * Hooks two views under source to the fragment's onViewClick, and unhooks them in unbind, which
 * may run only once per binder.
 */
package com.soltelor.fragment.login;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briteno.eyeshotapp.R;

public final class ValidationPhoneFragment_ViewBinding implements Unbinder {
  private ValidationPhoneFragment target;

  /**
   * Both view fields are non-null from construction until unbind, because findRequiredView throws
   * rather than return null.
   */
  private View getValidationButton;

  private View register;

  @UiThread
  public ValidationPhoneFragment_ViewBinding(final ValidationPhoneFragment fragment, View source) {
    target = fragment;

    View view;
    view = Utils.findRequiredView(source, R.id.get_validation, "method 'onViewClick'");
    getValidationButton = view;
    // The view passed to onViewClick is this same bound view, so the handler can compare its id
    // against the bound ids.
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
    // Rejects a repeat call once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    getValidationButton.setOnClickListener(null);
    getValidationButton = null;
    register.setOnClickListener(null);
    register = null;
  }
}
