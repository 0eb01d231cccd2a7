/*
 * Joins a single-item load with a video player. After the view is made, the host's toolbar is set
 * up and any earlier load status is shown again. The automatic first load is skipped once a load
 * has started, so a screen can start its own. The player's pause, resume and release follow the
 * fragment lifecycle. initVideoBuilderMode must run only after getVideoPlayer can return a player.
 */
package com.soltelor.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.library.base.activitys.CommonActivity;
import com.library.base.fragments.LoadingStatus;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.soltelor.bean.Model;

/**
 * A screen that loads one item (kept in {@link #mData}) and plays its video: the host's toolbar
 * is handed to {@link #initToolbar}, the player is set up from {@link #buildVideoOptions} and
 * pauses, resumes and is released with the screen.
 */
public abstract class BaseVideoDetailFragment<P extends StandardGSYVideoPlayer, T> extends BaseLoadFragment<T> {

    /**
     * Keeps the last good item; a failed answer or one with null data leaves the earlier value.
     */
    protected T mData;

    public abstract GSYVideoOptionBuilder buildVideoOptions();

    @Nullable
    public abstract P getVideoPlayer();

    /** Whether the player turns with the device. */
    public abstract boolean isRotateAuto();

    /** Clears the title of the full-screen player. */
    public abstract void resetTitleText();

    /** A player event hook (label and its data) that the live room overrides; the stand-in player fires none. */
    public abstract void onPlayerEvent(String label, Object... datas);

    public void initToolbar(CommonActivity activity) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof CommonActivity) {
            initToolbar((CommonActivity) getActivity());
        }
        // a load the screen started before its views existed shows its state now
        if (getLoadingStatus() != null) {
            // BaseLoadFragment drops status changes while there is no view, so the current one is
            // shown again here.
            onLoadingStatusChanged(getLoadingStatus());
        }
    }

    @Override
    protected boolean disableAutoLoad() {
        // A status exists once any load has started, so a screen that already loaded, or a rebuilt
        // view, does not reload automatically.
        return getLoadingStatus() != null;
    }

    @Override
    protected void onDataLoaded(Model<T> result, boolean isRefresh) {
        if (result.isSuccess() && result.getData() != null) {
            // A success with null data keeps the item already held.
            mData = result.getData();
        }
    }

    @Override
    protected boolean hasData() {
        return mData != null;
    }

    public void initVideoBuilderMode() {
        P player = getVideoPlayer();
        // The player is used without a null check, so it must exist here; subclass options are
        // applied first, then auto rotation, then the build onto the player.
        buildVideoOptions().setRotateViewAuto(isRotateAuto()).build(player);
        player.getFullscreenButton().setOnClickListener(v -> {
            // The title is cleared after the full-screen player opens, because that is the player
            // resetTitleText works on.
            player.startWindowFullscreen(requireActivity(), true, true);
            resetTitleText();
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Checks for a view so that a pause before the views exist never reaches the player.
        if (getView() != null && getVideoPlayer() != null) {
            getVideoPlayer().onVideoPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null && getVideoPlayer() != null) {
            getVideoPlayer().onVideoResume();
        }
    }

    @Override
    public void onDestroyView() {
        if (getVideoPlayer() != null) {
            // The player is released before super, while its view still exists.
            getVideoPlayer().release();
        }
        super.onDestroyView();
    }
}
