/*
 * Binds three required views of the CreateCommunity screen to its onViewClick method, each through
 * its own debouncing listener. There are only two phases: construction looks up and hooks each
 * view once, and unbind releases each view once.
 */
package com.soltelor.fragment.community.tab2;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briteno.eyeshotapp.R;

public final class CreateCommunity_ViewBinding implements Unbinder {

    private CreateCommunity target;
    private View takePhoto;
    private View submit;
    private View addCategory;

    @UiThread
    public CreateCommunity_ViewBinding(final CreateCommunity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.take_photo, "method 'onViewClick'");
        takePhoto = view;
        // DebouncingOnClickListener drops a repeated click that arrives before the previous one is
        // handled, so one tap on submit cannot trigger the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, com.soltelor.R.id.submit, "method 'onViewClick'");
        submit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, com.soltelor.R.id.add_category, "method 'onViewClick'");
        addCategory = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A null target means unbind already ran, and the view fields below are then null. The
        // throw stops a second call before it dereferences them.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        takePhoto.setOnClickListener(null);
        takePhoto = null;
        submit.setOnClickListener(null);
        submit = null;
        addCategory.setOnClickListener(null);
        addCategory = null;
    }
}
