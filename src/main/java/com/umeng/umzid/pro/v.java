package com.umeng.umzid.pro;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.soltelor.R;

/**
 * View binding of layout v (a merge layout: the root container and the title-bar stub).
 */
public final class v {

    private final ViewGroup root;

    private v(ViewGroup root) {
        this.root = root;
    }

    public static v c(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.v, parent);
        return new v(parent);
    }

    public ViewGroup a() {
        return root;
    }
}
