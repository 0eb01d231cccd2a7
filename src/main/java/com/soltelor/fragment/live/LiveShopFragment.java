/*
 * Fills the shared single-text layout with a fixed string resource; nothing about the room is
 * read.
 */
package com.soltelor.fragment.live;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.library.base.fragments.BaseFragment;
import com.soltelor.R;

/** The room's shop tab, shown when the live redirects to its shop. */
public class LiveShopFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        // Uses the same single-text layout as the introduction and agreement screens.
        return R.layout.content_text;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.text)).setText(R.string.live_shop);
    }
}
