/*
 * Base fragment for a paged list that keeps every row loaded since the last refresh in items for
 * the subclass's adapter to show. Swiping down calls loadData(true), and the list also gets an
 * AdapterWrapper.LoadMoreScrollListener built from this fragment. createRequest turns the refresh
 * flag into a page number and passes it, with a fixed page size of 20, to the subclass's
 * requestPage. onDataLoaded then updates currentPage and items, and hasMoreData compares items
 * with the reported total to decide whether paging goes on.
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
import com.soltelor.bean.PageData;
import com.briteno.eyeshotapp.R;
import com.library.base.fragments.LoadingStatus;
import es.dmoral.toasty.Toasty;
import com.umeng.umzid.pro.AdapterWrapper;
import com.umeng.umzid.pro.PageLoadHook;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonPageListFragment<DATA> extends BaseLoadFragment<PageData<DATA>> {

    @BindView(R.id.swipe_refresh_layout) public SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view) public RecyclerView mRecyclerView;

    /**
     * Pages loaded since the last refresh; 0 means none, so a non-refresh request then asks for
     * page 1.
     */
    protected int currentPage = 0;
    /**
     * Final, so one list instance lives for the whole fragment: a refresh clears it and later
     * pages are appended to it.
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
    public void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        // Runs after the base load has started, for both refreshes and next-page loads.
        PageLoadHook.onLoad();
    }

    @Override
    public boolean hasMoreData(PageData<DATA> result) {
        // Paging goes on only while the last page held at least one row and fewer rows are held
        // than the total. Example: total 45, two pages of 20 give 40 < 45, so true; after the
        // third page 45 is not < 45, so false. An empty page stops paging even if the total is
        // larger.
        return result != null && result.getResultList() != null && result.getResultList().size() != 0 && items.size() < result.getTotal();
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout.setOnRefreshListener(this::refresh);
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // The listener gets the fragment itself, built before the layout manager and adapter are
        // set.
        mRecyclerView.addOnScrollListener(new AdapterWrapper.LoadMoreScrollListener(this));
        mRecyclerView.setLayoutManager(createLayoutManager());
        mRecyclerView.setAdapter(createAdapter());
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(mContext);// 线性管理器
    }

    protected abstract RecyclerView.Adapter<?> createAdapter();

    @Override
    protected boolean hasData() {
        return items.size() > 0;
    }

    @Override
    protected void onLoadingStatusChanged(LoadingStatus status) {
        // The spinner shows only while the status is LOADING and is hidden for every other status.
        mSwipeRefreshLayout.setRefreshing(status == LoadingStatus.LOADING);
        if (status == LoadingStatus.SUCCESS) {

            // On success the whole list is rebound, since a refresh may have replaced rows and a
            // next page appended them.
            if (mRecyclerView.getAdapter() != null)
                mRecyclerView.getAdapter().notifyDataSetChanged();
        } else if(mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter().getItemCount() > 0) {
            // For any other status only the last adapter position is rebound, e.g. position 20
            // when the adapter reports 21 items; the guard skips this when there is no adapter or
            // it has no items.
            mRecyclerView.getAdapter().notifyItemChanged(mRecyclerView.getAdapter().getItemCount() - 1);
        }
    }

    @NonNull
    @Override
    public final Observable<Model<PageData<DATA>>> createRequest(boolean isRefresh) {
        // Example: with currentPage 2 a next-page request asks for page 3; a refresh always asks
        // for page 1 whatever currentPage holds.
        int page = isRefresh ? 1 : (currentPage + 1);
        int pageSize = 20;
        return requestPage(isRefresh, page, pageSize);
    }

    @Override
    protected void onDataLoaded(Model<PageData<DATA>> result, boolean isRefresh) {
        // A failed response shows its message as a toast and leaves items and currentPage as they
        // were, so the next page requested is the same one.
        if (!result.isSuccess()) {
            Toasty.normal(mContext, result.getMessage()).show();
            return;
        }

        if (isRefresh) {
            // Reset to 0 so the increment below gives 1, matching the page 1 that a refresh
            // requests.
            currentPage = 0;
            items.clear();
        }

        // Counted before the null checks, so a successful response with no data or no list still
        // counts as a page.
        currentPage++;

        if (result.getData() == null) return;
        if (result.getData().getResultList() == null) return;

        items.addAll(result.getData().getResultList());
    }

    /**
     * Subclasses fetch page pageNum (1-based) holding up to pageSize rows; isRefresh is true only
     * for the page-1 request of a refresh.
     */
    protected abstract Observable<Model<PageData<DATA>>> requestPage(final boolean isRefresh,
                                                            final int pageNum, final int pageSize);
}
