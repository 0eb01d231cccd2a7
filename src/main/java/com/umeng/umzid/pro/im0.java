package com.umeng.umzid.pro;

import android.content.Context;
import android.view.View;

import com.library.base.adapter.CommonAdapter;
import com.library.base.adapter.CommonViewHolder;

import java.util.List;

/** A ListView/GridView adapter of one row layout; {@link #b} fills a row. */
public abstract class im0<T> extends CommonAdapter<T> {

    public im0(Context context, int layoutId, List<T> items) {
        super(context, layoutId, items);
    }

    @Override
    protected CommonViewHolder createHolder(View convertView) {
        return new lm0(convertView);
    }

    @Override
    protected void convert(CommonViewHolder holder, T item, int position) {
        b((lm0) holder, item, position);
    }

    protected abstract void b(lm0 holder, T item, int position);
}
