/*
 * Gives detail fragments a shared video-player lifecycle. Subclasses supply the player and its
 * options and call initVideoBuilderMode once the view exists. The base class then pauses, resumes
 * and releases that player along with the fragment.
 */
package com.soltelor.fragment;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.soltelor.base.DetailFragment;

/**
 * A detail screen with a video player: the player is set up from {@link #getGSYVideoOptionBuilder},
 * its full-screen button opens the full-screen player, and it pauses, resumes and is released
 * with the screen.
 */
public abstract class BaseDetailFragment<P extends StandardGSYVideoPlayer, T> extends DetailFragment<T> {

    /** Called once the full-screen player shows. */
    public abstract void clickForFullScreen();

    public abstract GSYVideoOptionBuilder getGSYVideoOptionBuilder();

    /** Whether the player turns with the device; the player here does not turn. */
    public abstract boolean getDetailOrientationRotateAuto();

    public abstract P getGSYVideoPlayer();

    /**
     * Guards every lifecycle call below, because the view or the subclass's player may not exist
     * yet or may already be gone.
     */
    public boolean isViewReady() {
        return getView() != null && getGSYVideoPlayer() != null;
    }

    public void initVideoBuilderMode() {
        P player = getGSYVideoPlayer();
        // Applies the subclass's options to the player before the full-screen button is wired.
        getGSYVideoOptionBuilder().build(player);
        player.getFullscreenButton().setOnClickListener(v -> {
            player.startWindowFullscreen(requireActivity(), true, true);
            clickForFullScreen();
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isViewReady()) {
            getGSYVideoPlayer().onVideoPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isViewReady()) {
            getGSYVideoPlayer().onVideoResume();
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the player before the base class tears down the view, while the player can
        // still be reached.
        if (isViewReady()) {
            getGSYVideoPlayer().release();
        }
        super.onDestroyView();
    }
}
