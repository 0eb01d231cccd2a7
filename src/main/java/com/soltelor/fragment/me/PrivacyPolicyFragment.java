/*
 * Reuses the user agreement screen, swapping in the privacy policy title and text resources.
 */
package com.soltelor.fragment.me;

import com.soltelor.R;

/** 隐私政策 */
public class PrivacyPolicyFragment extends UserAgreementFragment {

    @Override
    protected int titleRes() {
        return R.string.privacy_policy;
    }

    @Override
    protected int textRes() {
        return R.string.privacy_policy_content;
    }
}
