/*
 * Adds switchable pull-to-refresh and a load-more gate to BaseLoadFragment. The refresh flag is
 * stored in a field, so a value set before the view exists is applied in onViewCreated. loadMore
 * reaches the base class only when the subclass turns paging on.
 */
package com.soltelor.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * A list screen on {@link BaseLoadFragment}: pull-to-refresh where its layout has one and
 * {@link #setRefreshEnabled} allows it, and more pages only where {@link #isLoadMoreEnabled}.
 */
public abstract class BaseListFragment<T> extends BaseLoadFragment<T> {

    /**
     * Holds the wanted state until the view exists to apply it.
     */
    private boolean refreshEnabled = true;

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        // The refresh layout is found by id, so with no view, or a layout without one, only the
        // flag is stored.
        View refresh = getView() == null ? null : getView().findViewById(com.soltelor.R.id.swipe_refresh_layout);
        if (refresh != null) {
            refresh.setEnabled(enabled);
        }
    }

    /**
     * Off by default, which means one page only; subclasses override this to allow more pages.
     */
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies a flag that was set while there was no view to apply it to.
        setRefreshEnabled(refreshEnabled);
    }

    @Override
    public void loadMore() {
        if (isLoadMoreEnabled()) {
            super.loadMore();
        }
    }

    /**
     * Resolves the color against the attached context; requireContext throws if the fragment is
     * not attached.
     */
    public int getColor(int colorRes) {
        return ContextCompat.getColor(requireContext(), colorRes);
    }
}
