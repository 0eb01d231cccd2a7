/*
 * Connects five required views of the publish screen to PublishFragment.onViewClick, so the
 * fragment handles submit, image and video selection, delete and topic selection in one method
 * keyed on the clicked view. Each view is kept in a private field only so that unbind can later
 * detach its listener. The fragment never reads these fields.
 */
package com.soltelor.fragment.community.tab2;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltelor.R;

public final class PublishFragment_ViewBinding implements Unbinder {

    private PublishFragment target;
    private View submit;
    private View selectImage;
    private View selectVideo;
    private View delete;
    private View selectTopic;

    @UiThread
    public PublishFragment_ViewBinding(final PublishFragment target, View source) {
        this.target = target;

        View view;
        // If a lookup below throws because an id is missing, the views hooked before it keep their
        // listeners. This object is never returned in that case, so there is nothing to unbind.
        view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClick'");
        submit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.select_image, "method 'onViewClick'");
        selectImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.select_video, "method 'onViewClick'");
        selectVideo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.delete, "method 'onViewClick'");
        delete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.select_topic, "method 'onViewClick'");
        selectTopic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // After this check the clears run in the same order as the bindings. Each
        // setOnClickListener(null) breaks the chain from view to listener to fragment before the
        // field is dropped.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        submit.setOnClickListener(null);
        submit = null;
        selectImage.setOnClickListener(null);
        selectImage = null;
        selectVideo.setOnClickListener(null);
        selectVideo = null;
        delete.setOnClickListener(null);
        delete = null;
        selectTopic.setOnClickListener(null);
        selectTopic = null;
    }
}
