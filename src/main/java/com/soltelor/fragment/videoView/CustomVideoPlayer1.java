/*
 * A second standard-player subclass with its own layout and a replay overlay; unlike the sibling
 * player it has no right-hand icon. The replay button is wired once in init and re-triggers the
 * start button. Which icon the start button shows, and whether the overlay appears, follows
 * mCurrentState in updateStartImage. The changeUiTo* overrides set container visibility for the
 * error, preparing, buffering and completion states, and the error and completion versions end in
 * updateStartImage.
 */
package com.soltelor.fragment.videoView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.soltelor.R;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import moe.codeest.enviews.ENDownloadView;
import moe.codeest.enviews.ENPlayView;

public class CustomVideoPlayer1 extends StandardGSYVideoPlayer {
    /**
     * Shown only while the player is in the auto-complete state, through updateStartImage or
     * changeUiToCompleteShow.
     */
    private View replayLayout;

    public CustomVideoPlayer1(Context context) {
        super(context);
    }

    public CustomVideoPlayer1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoPlayer1(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_standard_custom1;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        //重播界面
        replayLayout = findViewById(R.id.replay_layout);

        // Bound once here after the layout exists, so updateStartImage does not have to rebind it.
        findViewById(R.id.replay).setOnClickListener(view -> {
            onReplayClick(view);
        });
    }

    @Override
    protected void updateStartImage() {
        if (mStartButton instanceof ENPlayView) {
            ENPlayView enPlayView = (ENPlayView) mStartButton;
            // An ENPlayView animates its change; the play shape appears only while playing.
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
            // Reset to GONE on every call, so the overlay stays only when the auto-complete branch
            // below shows it again.
            setViewShowState(replayLayout, GONE);
            ImageView imageView = (ImageView) mStartButton;
            int currentState = mCurrentState;
            if (currentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.drawable.ic_pause);
            } else if (currentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.ic_video_play);
            } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                // In the completed state the start image is left as it was and the overlay carries
                // the replay action.
                setViewShowState(replayLayout, VISIBLE);
            } else {
                imageView.setImageResource(R.drawable.ic_video_play);
            }
        }

    }

    private void onReplayClick(View view) {
        // Replay goes through the start button's click, so the base player's own start handling
        // runs.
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
        // The lock control is visible only in fullscreen when mNeedLockFull is set.
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
        if (mLoadingProgressBar instanceof ENDownloadView)
            ((ENDownloadView) mLoadingProgressBar).reset();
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
        // Starts the loading animation only from state 0, so an animation already running is left
        // alone.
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
        // Calling super first lets the visibilities below win.
        super.changeUiToCompleteShow();
        Debuger.printfLog("changeUiToCompleteShow");
        setViewShowState(mTopContainer, View.INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : INVISIBLE);
        // The overlay is made visible here, and updateStartImage then keeps or hides it according
        // to mCurrentState.
        setViewShowState(replayLayout, VISIBLE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
        updateStartImage();
    }
}
