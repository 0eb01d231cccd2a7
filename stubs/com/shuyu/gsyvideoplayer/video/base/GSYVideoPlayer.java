/*
 * Stand-in for GSYVideoPlayer's playing player view (com.shuyu.gsyvideoplayer.video.base), not the
 * real library. It decodes nothing: it moves through the player's states as a player would (start ->
 * preparing -> prepared on the next main-loop pass -> playing or paused) and calls the same hooks
 * (onPrepared, onSeekComplete, onCompletion, onVideoPause/onVideoResume). No duration is ever known.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {
    protected boolean mStartAfterPrepared = true;
    protected SeekBar mProgressBar;

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public void setStartAfterPrepared(boolean start) {
        mStartAfterPrepared = start;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public String getUrl() {
        return mUrl;
    }

    /** Starts "playing": preparing now, prepared on the next main-loop pass. */
    public void startPlayLogic() {
        if (mUrl == null || mUrl.isEmpty()) {
            setStateAndUi(CURRENT_STATE_ERROR);
            return;
        }
        setStateAndUi(CURRENT_STATE_PREPAREING);
        post(() -> {
            if (mCurrentState == CURRENT_STATE_PREPAREING) {
                onPrepared();
            }
        });
    }

    /** What the decoder would report once the video is ready. */
    public void onPrepared() {
        mHadPlay = true;
        setStateAndUi(mStartAfterPrepared ? CURRENT_STATE_PLAYING : CURRENT_STATE_PAUSE);
    }

    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            startPlayLogic();
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    public void onVideoResume(boolean seek) {
        // The seek flag is ignored in this stub; GSYVideoPlayer's own resume seeks back to the
        // saved position when it is true.
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** What the decoder would report when a seek (the progress bar let go) has been done. */
    public void onSeekComplete() {
    }

    /** What the decoder would report when the video has played to its end. */
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
    }

    /** What the decoder reports when the video is let go (release). */
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /** What the decoder would report on a failure. */
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    public void release() {
        onCompletion();
    }

    public int getDuration() {
        // Always 0 in this stub, unlike GSYVideoPlayer, which returns the loaded video's duration
        // in milliseconds.
        return 0;
    }

    public int getCurrentPositionWhenPlaying() {
        // Always 0 in this stub, unlike GSYVideoPlayer, which returns the playback position in
        // milliseconds.
        return 0;
    }
}
