/*
 * Shifts a wrapped adapter's rows down by one when showHeader is true and serves a header row at
 * position 0. Counting, typing, creating and binding all route through headers(), so showHeader
 * must give the same answer across those calls.
 */
package com.umeng.umzid.pro;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Puts one header row, of view type {@code headerType}, above another adapter's rows. */
public abstract class HeaderWrapperAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter adapter;
    private final int headerType;

    public HeaderWrapperAdapter(RecyclerView.Adapter adapter, int headerType) {
        this.adapter = adapter;
        this.headerType = headerType;
        // Each whole-set change of the wrapped adapter is relayed here as a full refresh, which
        // also recounts the header.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public abstract boolean showHeader();

    public abstract int getHeaderLayoutId();

    public abstract void bindHeader(CommonViewHolder holder, int position);

    private int headers() {
        return showHeader() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + headers();
    }

    @Override
    public int getItemViewType(int position) {
        // With the header shown and five inner rows, position 0 is headerType and position 3 maps
        // to inner position 2.
        return position < headers() ? headerType : adapter.getItemViewType(position - headers());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // headerType must differ from every type the wrapped adapter returns, or that adapter's
        // rows would get a header holder.
        if (viewType == headerType) {
            return new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(getHeaderLayoutId(), parent, false));
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < headers()) {
            bindHeader((CommonViewHolder) holder, position);
        } else {
            adapter.onBindViewHolder(holder, position - headers());
        }
    }
}
