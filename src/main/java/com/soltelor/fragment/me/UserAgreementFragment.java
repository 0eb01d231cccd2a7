/*
 * Shows a title and body from string resources in the plain text layout. Subclasses change both by
 * overriding titleRes and textRes, which are read when the title is asked for and when the view is
 * made.
 */
package com.soltelor.fragment.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soltelor.R;
import com.library.base.fragments.BaseFragment;

/** 用户协议 */
public class UserAgreementFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.content_text;
    }

    @Override
    public String getTitle() {
        return getString(titleRes());
    }

    protected int titleRes() {
        return R.string.user_agreement;
    }

    protected int textRes() {
        return R.string.user_agreement_content;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.text)).setText(textRes());
    }
}
