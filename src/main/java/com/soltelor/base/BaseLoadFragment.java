/*
 * Runs a load cycle for a fragment. loadData runs the subclass's createRequest off the main thread
 * and passes the model to onDataLoaded. It then records whether more pages exist and the resulting
 * status. Status changes reach onLoadingStatusChanged only while a view exists. loadMore, called
 * through the adapter wrapper, starts a next-page load only when no load is running and the last
 * successful answer said more data exists. Each subscription ends when the view is destroyed.
 */
package com.soltelor.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soltelor.bean.Model;
import com.library.base.fragments.BaseFragment;
import com.library.base.fragments.LoadingStatus;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.umeng.umzid.pro.AdapterWrapper;

import io.reactivex.Observable;

/**
 * A screen that loads its content through {@link #createRequest}: loading, then success or
 * error, and more pages while {@link #hasMoreData} says so.
 */
public abstract class BaseLoadFragment<T> extends BaseFragment implements AdapterWrapper.LoadMoreListener {

    protected Context mContext;
    /**
     * Null until the first load starts; loadMore and getLoadingStatus read it.
     */
    private LoadingStatus status;
    /**
     * True until a successful answer says otherwise; failed answers leave it unchanged.
     */
    private boolean hasMore = true;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /** The first load starts once the subclass has set up its views, unless the subclass starts it. */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (!disableAutoLoad()) {
            // This runs every time the view state is restored, so a view rebuilt from the back
            // stack reloads from the first page.
            loadData(true);
        }
    }

    protected boolean disableAutoLoad() {
        return false;
    }

    public void loadData(boolean isRefresh) {
        setStatus(LoadingStatus.LOADING);
        createRequest(isRefresh)
                .subscribeOn(ioScheduler())
                .compose(applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(model -> {
                    // onDataLoaded gets the model before the status changes, so subclasses hold
                    // the data by the time onLoadingStatusChanged fires.
                    onDataLoaded(model, isRefresh);
                    if (model.isSuccess()) {
                        hasMore = hasMoreData(model.getData());
                    }
                    // An answer that is not a success becomes ERROR with no message added here; a
                    // thrown error attaches its message, and String.valueOf turns a null message
                    // into the text null.
                    setStatus(model.isSuccess() ? LoadingStatus.SUCCESS : LoadingStatus.ERROR);
                }, error -> setStatus(LoadingStatus.ERROR.message(String.valueOf(error.getMessage()))));
    }

    private void setStatus(LoadingStatus status) {
        this.status = status;
        // a load started before the views exist shows its state once they do
        if (getView() != null) {
            onLoadingStatusChanged(status);
        }
    }

    @Override
    public void loadMore() {
        // Example: while the status is LOADING, reaching the list end does nothing; after SUCCESS
        // with hasMore true, it loads with isRefresh false.
        if (status != LoadingStatus.LOADING && hasMore) {
            loadData(false);
        }
    }

    @Override
    public LoadingStatus getLoadingStatus() {
        return status;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    public boolean hasMoreData(T result) {
        // Returning false stops paging after the first successful page unless a subclass overrides
        // it.
        return false;
    }

    protected boolean hasData() {
        return false;
    }

    protected void onLoadingStatusChanged(LoadingStatus status) {
    }

    @NonNull
    protected abstract Observable<Model<T>> createRequest(boolean isRefresh);

    protected void onDataLoaded(Model<T> result, boolean isRefresh) {
    }
}
