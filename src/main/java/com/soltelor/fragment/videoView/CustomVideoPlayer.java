/*
 * Player built on GSYVideoPlayer's standard player that inflates its own layout and adds a replay
 * overlay and a right-hand icon. The base player calls the changeUiTo* overrides, which set the
 * visibility of its inherited containers; the error and completion versions end in
 * updateStartImage. updateStartImage chooses the start button's look from mCurrentState. On
 * auto-completion with an ImageView start button, the replay overlay is shown, and its button
 * re-triggers the start button. getTopContainer and getRightImage expose the top bar and the icon
 * to callers.
 */
package com.soltelor.fragment.videoView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltelor.R;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import moe.codeest.enviews.ENDownloadView;
import moe.codeest.enviews.ENPlayView;

public class CustomVideoPlayer extends StandardGSYVideoPlayer {
    /**
     * Visibility is driven by updateStartImage and changeUiToCompleteShow.
     */
    private View replayLayout;
    private View replayButton;
    private ImageView rightIcon;

    public CustomVideoPlayer(Context context) {
        super(context);
    }

    public CustomVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_standard_custom;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // These lookups come after super.init, which sets up the layout named by getLayoutId, so
        // the ids can be found.
        replayLayout = findViewById(R.id.replay_layout);
        replayButton = findViewById(R.id.replay);
        rightIcon = findViewById(R.id.right_icon);
    }

    @Override
    protected void updateStartImage() {
        if (mStartButton instanceof ENPlayView) {
            ENPlayView enPlayView = (ENPlayView) mStartButton;
            // An ENPlayView start button animates between play and pause; only the playing state
            // shows play, and every other state shows pause.
            enPlayView.setDuration(500);
            int currentState = mCurrentState;
            if (currentState == CURRENT_STATE_PLAYING) {
                enPlayView.play();
            } else if (currentState == CURRENT_STATE_ERROR) {
                enPlayView.pause();
            } else {
                enPlayView.pause();
            }
        } else if (mStartButton instanceof ImageView) {
            // Hidden first so that, of all the states, only auto-complete leaves the replay
            // overlay visible.
            setViewShowState(replayLayout, GONE);
            ImageView imageView = (ImageView) mStartButton;
            int currentState = mCurrentState;
            if (currentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.drawable.ic_pause);
            } else if (currentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.ic_video_play);
            } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                // The listener is set again each time this state is drawn, replacing the previous
                // one; the start button keeps its last image here.
                setViewShowState(replayLayout, VISIBLE);
                replayButton.setOnClickListener(view -> {
                    onReplayClick(view);
                });
            } else {
                imageView.setImageResource(R.drawable.ic_video_play);
            }
        }

    }

    private void onReplayClick(View view) {
        // Replay reuses the start button's own click handling instead of restarting playback
        // directly.
        mStartButton.performClick();
    }

    @Override
    protected void changeUiToError() {
        Debuger.printfLog("changeUiToError");
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        // The lock control appears only in fullscreen with mNeedLockFull set; otherwise it is
        // GONE.
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) ((ENDownloadView) mLoadingProgressBar).reset();
        updateStartImage();
    }

    @Override
    protected void changeUiToPreparingShow() {
        Debuger.printfLog("changeUiToPreparingShow");
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
        // The loading animation is started only when the ENDownloadView reports state 0, so a
        // running one is not restarted.
        if (mLoadingProgressBar instanceof ENDownloadView && ((ENDownloadView) mLoadingProgressBar).getCurrentState() == 0) {
            ((ENDownloadView) mLoadingProgressBar).start();
        }
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        Debuger.printfLog("changeUiToPlayingBufferingShow");
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
        if (mLoadingProgressBar instanceof ENDownloadView && ((ENDownloadView) mLoadingProgressBar).getCurrentState() == 0) {
            ((ENDownloadView) mLoadingProgressBar).start();
        }
    }

    @Override
    protected void changeUiToCompleteShow() {
        // Super runs first so these visibilities override whatever the base version set.
        super.changeUiToCompleteShow();
        Debuger.printfLog("changeUiToCompleteShow");
        setViewShowState(mTopContainer, View.INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : INVISIBLE);
        setViewShowState(replayLayout, VISIBLE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
        // With an ImageView start button this hides the overlay again unless mCurrentState is
        // auto-complete.
        updateStartImage();
    }

    /**
     * Lets callers reach the inherited top bar, for example to add their own views.
     */
    public ViewGroup getTopContainer() {
        return mTopContainer;
    }

    public ImageView getRightImage() {
        return rightIcon;
    }
}
