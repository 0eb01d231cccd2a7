/*
 * Inflates a merge layout straight into the given parent and wraps that parent as the root.
 */
package com.umeng.umzid.pro;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.soltelor.R;

/**
 * View binding of layout activity_common (a merge layout: the root container and the title-bar stub).
 */
public final class ActivityCommonBinding {

    private final ViewGroup root;

    private ActivityCommonBinding(ViewGroup root) {
        this.root = root;
    }

    public static ActivityCommonBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // A merge layout needs a non-null parent, and its children are attached to it directly.
        inflater.inflate(R.layout.activity_common, parent);
        return new ActivityCommonBinding(parent);
    }

    public ViewGroup getRoot() {
        return root;
    }
}
