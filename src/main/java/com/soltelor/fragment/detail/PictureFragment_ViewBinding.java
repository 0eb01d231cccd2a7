/*
 * Binds seven required views of the picture page to PictureFragment.onViewClick: back, media
 * layout, share, collect, comment, wonderful and follow. Every tap reaches that one method with
 * the tapped view, so the fragment must branch on its id. A new clickable view needs a lookup and
 * listener here plus a matching clear in unbind.
 */
package com.soltelor.fragment.detail;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltelor.R;

public final class PictureFragment_ViewBinding implements Unbinder {
    private PictureFragment target;
    private View back;
    private View mediaLayout;
    private View share;
    private View collect;
    private View comment;
    private View wonderful;
    private View follow;

    @UiThread
    public PictureFragment_ViewBinding(final PictureFragment target, View source) {
        this.target = target;

        View view;
        // Lookups run in the order listed. Construction stops at the first missing id with an
        // IllegalStateException.
        view = Utils.findRequiredView(source, R.id.back, "method 'onViewClick'");
        back = view;
        // Each listener calls target, the final constructor parameter, not the field. This keeps
        // the fragment reachable until the listener is removed in unbind.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, com.briteno.eyeshotapp.R.id.media_layout, "method 'onViewClick'");
        mediaLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.share, "method 'onViewClick'");
        share = view;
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
        view = Utils.findRequiredView(source, R.id.comment, "method 'onViewClick'");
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
        view = Utils.findRequiredView(source, com.briteno.eyeshotapp.R.id.follow, "method 'onViewClick'");
        follow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Guards against a second unbind. target is nulled first, so a repeated call stops here
        // instead of dereferencing view fields that are already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // The seven clears mirror the seven bindings above. A view bound in the constructor but
        // not cleared here would keep its listener, and through it the fragment.
        back.setOnClickListener(null);
        back = null;
        mediaLayout.setOnClickListener(null);
        mediaLayout = null;
        share.setOnClickListener(null);
        share = null;
        collect.setOnClickListener(null);
        collect = null;
        comment.setOnClickListener(null);
        comment = null;
        wonderful.setOnClickListener(null);
        wonderful = null;
        follow.setOnClickListener(null);
        follow = null;
    }
}
