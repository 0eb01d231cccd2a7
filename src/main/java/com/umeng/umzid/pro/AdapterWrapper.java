/*
 * Wraps another RecyclerView adapter and appends one footer row that reports paging. Inner rows
 * keep their positions and view types, and the footer sits at the position equal to the inner
 * count. On every bind, the footer reads its state from a LoadMoreListener through LoadMoreState.
 * LoadMoreScrollListener asks the same kind of listener for the next page when a downward scroll
 * reaches the last row.
 */
package com.umeng.umzid.pro;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelor.R;
import com.library.base.fragments.LoadingStatus;

/**
 * Wraps a list adapter and adds a load-more footer after its rows.
 */
public class AdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reserved view type for the footer; the inner adapter must not use this value.
     */
    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 1;

    /** The screen that loads the pages. */
    public interface LoadMoreListener {
        void loadMore();

        LoadingStatus getLoadingStatus();

        boolean hasMore();
    }

    /** The footer's state, read from the screen. */
    public static class LoadMoreState {
        private final LoadMoreListener listener;

        LoadMoreState(LoadMoreListener listener) {
            this.listener = listener;
        }

        /** a page is loading */
        public boolean isLoading() {
            return listener.getLoadingStatus() == LoadingStatus.LOADING;
        }

        public boolean isError() {
            return listener.getLoadingStatus() == LoadingStatus.ERROR;
        }

        /** more pages wait to be loaded */
        public boolean hasMore() {
            return listener.hasMore();
        }

        public void loadMore() {
            listener.loadMore();
        }
    }

    /** Asks for the next page when the list is scrolled to its end. */
    public static class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        private final LoadMoreListener listener;

        public LoadMoreScrollListener(LoadMoreListener listener) {
            this.listener = listener;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // Only downward scrolls count. When the wrapper is the list's adapter, its last row is
            // the footer: with 10 rows the count is 11, so a last visible position of 10 fires. It
            // fires on every such scroll event, not once.
            if (dy > 0 && manager instanceof LinearLayoutManager && recyclerView.getAdapter() != null
                    && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= recyclerView.getAdapter().getItemCount() - 1) {
                listener.loadMore();
            }
        }
    }

    private final RecyclerView.Adapter adapter;
    private final LoadMoreState more;

    public AdapterWrapper(RecyclerView.Adapter adapter, LoadMoreListener listener) {
        this.adapter = adapter;
        this.more = new LoadMoreState(listener);
        // Forwards the inner adapter's notifyDataSetChanged as a full refresh of the wrapper,
        // footer included; only onChanged is overridden.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // One more than the inner count, so the footer shows even when the inner list is empty.
        return adapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 inner rows, positions 0 to 4 keep the inner types and position 5 is the footer.
        return position == adapter.getItemCount() ? TYPE_FOOTER : adapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer holder is a CommonViewHolder, which onBindViewHolder casts it back to.
            return new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false));
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == adapter.getItemCount()) {
            bindFooter(more, (CommonViewHolder) holder);
        } else {
            adapter.onBindViewHolder(holder, position);
        }
    }

    /** Shows the footer for the current state. */
    public void bindFooter(LoadMoreState loadMoreState, CommonViewHolder holder) {
        TextView text = (TextView) holder.getView(R.id.footer_text);
        // Holders are recycled, so visibility and the click listener are reset on every bind
        // before the state sets them.
        holder.itemView.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(null);
        // States are checked in the order loading, error, more, none; only the error state makes
        // the footer tappable to retry.
        if (loadMoreState.isLoading()) {
            text.setText("加载中...");
        } else if (loadMoreState.isError()) {
            text.setText("点击加载更多");
            holder.itemView.setOnClickListener(v -> loadMoreState.loadMore());
        } else if (loadMoreState.hasMore()) {
            text.setText("上拉加载更多");
        } else {
            text.setText("没有更多了");
        }
    }
}
