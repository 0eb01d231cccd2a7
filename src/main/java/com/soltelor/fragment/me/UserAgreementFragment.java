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
        return getString(R.string.user_agreement);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.text)).setText(R.string.user_agreement_content);
    }
}
