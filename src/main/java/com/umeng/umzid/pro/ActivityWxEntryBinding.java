/*
 * Inflates the WeChat callback layout without a parent and keeps only its root, since no child
 * view is looked up.
 */
package com.umeng.umzid.pro;

import android.view.LayoutInflater;
import android.view.View;

import com.soltelor.R;

/**
 * View binding of layout activity_wx_entry (the WeChat callback screen; no views are read).
 */
public final class ActivityWxEntryBinding {

    private final View root;

    private ActivityWxEntryBinding(View root) {
        this.root = root;
    }

    public static ActivityWxEntryBinding inflate(LayoutInflater inflater) {
        return new ActivityWxEntryBinding(inflater.inflate(R.layout.activity_wx_entry, null, false));
    }

    public View getRoot() {
        return root;
    }
}
