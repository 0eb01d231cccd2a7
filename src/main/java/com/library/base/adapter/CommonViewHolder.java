/*
 * Caches a row's child views by id so each is found with findViewById once, and chains click
 * setup.
 */
package com.library.base.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * One row of a {@link CommonAdapter}; looks its views up once.
 */
public class CommonViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public CommonViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public View getView(int id) {
        View view = views.get(id);
        // A missing id stores null, so it is searched again on the next call.
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public CommonViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        // Returns itself so calls can be chained.
        return this;
    }
}
