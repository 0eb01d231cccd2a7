/*
 * Narrows the library CommonAdapter to ListItemHolder rows: createHolder builds each holder as a
 * ListItemHolder, and convert passes it to bind.
 */
package com.umeng.umzid.pro;

import android.content.Context;
import android.view.View;

import com.library.base.adapter.CommonAdapter;
import com.library.base.adapter.CommonViewHolder;

import java.util.List;

/** A ListView/GridView adapter of one row layout; {@link #bind} fills a row. */
public abstract class ListItemAdapter<T> extends CommonAdapter<T> {

    public ListItemAdapter(Context context, int layoutId, List<T> items) {
        super(context, layoutId, items);
    }

    @Override
    protected CommonViewHolder createHolder(View convertView) {
        return new ListItemHolder(convertView);
    }

    @Override
    protected void convert(CommonViewHolder holder, T item, int position) {
        // The cast holds because createHolder creates every holder here; a subclass that overrides
        // createHolder must keep returning a ListItemHolder.
        bind((ListItemHolder) holder, item, position);
    }

    protected abstract void bind(ListItemHolder holder, T item, int position);
}
