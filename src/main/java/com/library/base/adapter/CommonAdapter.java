/*
 * Adapter for list widgets where every row uses one layout. getView inflates a row only when no
 * recycled view is offered, keeps its holder in the view's tag, and hands holder, item and
 * position to convert.
 */
package com.library.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list/grid adapter over one row layout; subclasses fill each row in {@link #convert}.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    private final int layoutId;
    protected final List<T> mData;

    public CommonAdapter(Context context, int layoutId, List<T> data) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the list widget adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view comes from this adapter, so its tag is the holder set at inflation;
            // convert must set every view it uses, as the row may still show an earlier item.
            holder = (CommonViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }

    /**
     * Subclasses can return a subclass of CommonViewHolder here.
     */
    protected CommonViewHolder createHolder(View convertView) {
        return new CommonViewHolder(convertView);
    }

    protected abstract void convert(CommonViewHolder holder, T item, int position);
}
