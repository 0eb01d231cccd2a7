/*
 * Base fragment for a list fetched without page numbers: the subclass's createRequest returns the
 * whole result, and onDataLoaded replaces items with it on refresh or appends it otherwise.
 * Swiping down calls loadData(true), and the list gets an AdapterWrapper.LoadMoreScrollListener
 * built from this fragment. hasMoreData treats a result of exactly 20 rows as a sign that more may
 * follow.
 */
package com.soltelor.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.soltelor.bean.Model;
import com.briteno.eyeshotapp.R;
import com.library.base.fragments.LoadingStatus;
import es.dmoral.toasty.Toasty;
import com.umeng.umzid.pro.AdapterWrapper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonUnPageListFragment<DATA> extends BaseLoadFragment<List<DATA>> {

    @BindView(R.id.swipe_refresh_layout) public SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view) public RecyclerView mRecyclerView;

    /**
     * Rows shown by the subclass's adapter; final, so a refresh clears this same list rather than
     * replacing it.
     */
    protected final List<DATA> items = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return com.soltelor.R.layout.content_list;
    }

    private void refresh() {
        loadData(true);
    }

    @Override
    protected boolean hasData() {
        return items.size() > 0;
    }

    @Override
    protected void onLoadingStatusChanged(LoadingStatus status) {
        // The spinner shows only while the status is LOADING.
        mSwipeRefreshLayout.setRefreshing(status == LoadingStatus.LOADING);
        if (status == LoadingStatus.SUCCESS) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        } else {
            // For any status other than SUCCESS only the last adapter position is rebound.
            mRecyclerView.getAdapter().notifyItemChanged(mRecyclerView.getAdapter().getItemCount() - 1);
        }
    }

    @Override
    public boolean hasMoreData(List<DATA> result) {
        // Only a result of exactly 20 rows counts as "more": 19 gives false, 20 gives true, and 25
        // also gives false.
        return result != null && result.size() == 20;
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout.setOnRefreshListener(this::refresh);
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        mRecyclerView.addOnScrollListener(new AdapterWrapper.LoadMoreScrollListener(this));
        mRecyclerView.setLayoutManager(createLayoutManager());
        mRecyclerView.setAdapter(createAdapter());
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());// 线性管理器
    }

    protected abstract RecyclerView.Adapter createAdapter();

    @NonNull
    @Override
    protected abstract Observable<Model<List<DATA>>> createRequest(boolean isRefresh);

    @Override
    protected void onDataLoaded(Model<List<DATA>> result, boolean isRefresh) {
        // On failure the message is shown as a toast and items stays as it was.
        if (!result.isSuccess()) {
            Toasty.normal(mContext, result.getMessage()).show();
            return;
        }

        // Without a refresh, the new rows are appended after those already held.
        if (isRefresh) {
            items.clear();
        }

        // Null data leaves items empty after a refresh, or unchanged otherwise.
        if(result.getData() == null) return;

        items.addAll(result.getData());
    }
}
