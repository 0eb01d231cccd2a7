package com.soltelor.fragment.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soltelor.R;
import com.library.base.fragments.BaseFragment;

/** 隐私政策 */
public class PrivacyPolicyFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.content_text;
    }

    @Override
    public String getTitle() {
        return getString(R.string.privacy_policy);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.text)).setText(R.string.privacy_policy_content);
    }
}
