/*
 * Tracks the list's last scroll state for scrollTo. Until the listener is added with
 * addOnScrollListener, the state stays idle and scrollTo always jumps.
 */
package com.umeng.umzid.pro;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a chat list at its newest row: a new row at the top is scrolled to only while the list
 * is not being scrolled by hand.
 */
public class ScrollToNewestListener extends RecyclerView.OnScrollListener {

    private int state = RecyclerView.SCROLL_STATE_IDLE;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        state = newState;
    }

    public void scrollTo(RecyclerView recyclerView, int position) {
        // Dragging or settling skips the jump, and a null list is ignored.
        if (recyclerView != null && state == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.scrollToPosition(position);
        }
    }
}
