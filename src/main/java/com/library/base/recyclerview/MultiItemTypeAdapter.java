/*
 * RecyclerView adapter where added delegates decide which items they draw. A row's view type is
 * the index of the first delegate accepting its item, onCreateViewHolder inflates that delegate's
 * layout, and onBindViewHolder passes the holder to its convert.
 */
package com.library.base.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.library.base.recyclerview.base.ItemViewDelegate;
import com.umeng.umzid.pro.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/** A list whose rows each take the first added delegate that is for them. */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    protected final Context mContext;
    protected final List<T> mDatas;
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        // Order matters: with delegates [header, any], a header item gets 0 and every other item
        // 1; a catch-all added first would take every row.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(mDatas.get(position), position)) {
                return i;
            }
        }
        // Every item needs some delegate, or the list fails here.
        throw new IllegalArgumentException("no delegate for position " + position);
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(mContext)
                .inflate(delegates.get(viewType).getItemViewLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        // Finds the delegate again from the position rather than from the holder's stored type.
        delegates.get(getItemViewType(position)).convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
