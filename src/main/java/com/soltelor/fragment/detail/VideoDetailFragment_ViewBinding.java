/*
 * Binds five required views of the video detail page to VideoDetailFragment.onViewClick, each with
 * a debouncing listener, and releases them in unbind. Field names do not always match the ids:
 * primaryAction holds the view with id media_user. Search by id when tracing which view a click
 * came from.
 */
package com.soltelor.fragment.detail;

import android.view.View;

import androidx.annotation.UiThread;

import com.soltelor.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class VideoDetailFragment_ViewBinding implements Unbinder {
    private VideoDetailFragment target;
    private View primaryAction;
    private View subTitle;
    private View collect;
    private View comment;
    private View wonderful;

    @UiThread
    public VideoDetailFragment_ViewBinding(final VideoDetailFragment target, View source) {
        this.target = target;

        View view;
        // onViewClick receives the clicked view itself, so the fragment tells this one apart by
        // its id, media_user. The primaryAction field stays private to this binding.
        view = Utils.findRequiredView(source, R.id.media_user, "method 'onViewClick'");
        primaryAction = view;
        // Each anonymous listener closes over the target parameter. The listener, not the target
        // field, is what holds the fragment while it is bound.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, com.briteno.eyeshotapp.R.id.sub_title, "method 'onViewClick'");
        subTitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, com.briteno.eyeshotapp.R.id.collect, "method 'onViewClick'");
        collect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, com.soltelor.R.id.comment, "method 'onViewClick'");
        comment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, com.briteno.eyeshotapp.R.id.wonderful, "method 'onViewClick'");
        wonderful = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Nulling target before clearing the views makes a second unbind fail fast with a clear
        // message, instead of a NullPointerException on primaryAction.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        primaryAction.setOnClickListener(null);
        primaryAction = null;
        subTitle.setOnClickListener(null);
        subTitle = null;
        collect.setOnClickListener(null);
        collect = null;
        comment.setOnClickListener(null);
        comment = null;
        wonderful.setOnClickListener(null);
        wonderful = null;
    }
}
