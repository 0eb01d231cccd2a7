package com.umeng.umzid.pro;

import android.view.LayoutInflater;
import android.view.View;

import com.soltelor.R;

/**
 * View binding of layout j0 (the WeChat callback screen; no views are read).
 */
public final class j0 {

    private final View root;

    private j0(View root) {
        this.root = root;
    }

    public static j0 d(LayoutInflater inflater) {
        return new j0(inflater.inflate(R.layout.j0, null, false));
    }

    public View a() {
        return root;
    }
}
