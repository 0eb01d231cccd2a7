/*
 * A RecyclerView that leaves every drag to the scrolling parent around it.
 */
package com.library.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A list that is as tall as all its rows and leaves scrolling to the page around it. */
public class NoScrollerRecyclerView extends RecyclerView {

    public NoScrollerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With nested scrolling off, the list does not take drags from the surrounding scroll
        // view, so it moves with the page.
        setNestedScrollingEnabled(false);
    }
}
