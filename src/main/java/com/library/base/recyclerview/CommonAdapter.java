/*
 * RecyclerView adapter for rows that all use one layout, built as a MultiItemTypeAdapter with a
 * single delegate.
 */
package com.library.base.recyclerview;

import android.content.Context;

import com.library.base.recyclerview.base.ItemViewDelegate;
import com.umeng.umzid.pro.CommonViewHolder;

import java.util.List;

/** A list of one row layout; {@link #convert} fills a row. */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        // This delegate is the only one and accepts every item, so every row gets view type 0 and
        // layoutId; the subclass's convert fills it.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(CommonViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    public abstract void convert(CommonViewHolder holder, T t, int position);
}
