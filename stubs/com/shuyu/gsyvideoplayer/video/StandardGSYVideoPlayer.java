/*
 * Stand-in for GSYVideoPlayer's standard player view (com.shuyu.gsyvideoplayer.video), not the real
 * library. It decodes nothing: on each state change of GSYVideoPlayer (normal, preparing, playing,
 * paused, buffering, error, complete) it calls the same UI hooks. Its views are found by the ids of
 * the subclass's layout (start, title, back, fullscreen, layout_top, layout_bottom, loading, thumb,
 * bottom_progressbar, lock_screen, progress, current, total); missing ones are plain views.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {
    protected boolean mNeedLockFull;
    protected View mStartButton;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected View mLoadingProgressBar;
    protected RelativeLayout mThumbImageViewLayout;
    protected View mThumbImageView;
    protected View mBottomProgressBar;
    protected View mLockScreen;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    private StandardGSYVideoPlayer fullWindowPlayer;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public int getLayoutId() {
        // Returns 0, so nothing is inflated and every control is a fallback view never added to
        // the player, where the library's standard player inflates its own layout.
        return 0;
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V find(String name, V fallback) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        View view = id == 0 ? null : findViewById(id);
        return view != null ? (V) view : fallback;
    }

    protected void init(Context context) {
        super.init(context);
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        }
        mStartButton = find("start", new ImageView(context));
        mTitleTextView = find("title", new TextView(context));
        mBackButton = find("back", new ImageView(context));
        mFullscreenButton = find("fullscreen", new ImageView(context));
        mTopContainer = find("layout_top", new FrameLayout(context));
        mBottomContainer = find("layout_bottom", new FrameLayout(context));
        mLoadingProgressBar = find("loading", new View(context));
        mThumbImageViewLayout = find("thumb", new RelativeLayout(context));
        mBottomProgressBar = find("bottom_progressbar", new View(context));
        mLockScreen = find("lock_screen", new ImageView(context));
        mProgressBar = find("progress", new SeekBar(context));
        mCurrentTimeTextView = find("current", new TextView(context));
        mTotalTimeTextView = find("total", new TextView(context));
        mStartButton.setOnClickListener(v -> clickStartIcon());
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onSeekComplete();
            }
        });
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        // cacheWithPlay is ignored and nothing is loaded, where the library uses the flag to cache
        // while playing.
        mUrl = url;
        mTitle = title;
        mTitleTextView.setText(title);
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageView = view;
        if (view != null) {
            mThumbImageViewLayout.addView(view, -1, -1);
        }
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    public void setNeedLockFull(boolean need) {
        mNeedLockFull = need;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /** Shows a full-screen copy of this player over the activity; its back button closes it. */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // actionBar and statusBar are ignored here, where the library hides the action bar and
        // status bar when they are flagged.
        StandardGSYVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        full.setUp(mUrl, false, mTitle);
        cloneParams(this, full);
        full.mBackButton.setOnClickListener(v -> resolveNormalVideoShow(null, content, full));
        content.addView(full, -1, -1);
        fullWindowPlayer = full;
        return full;
    }

    public StandardGSYVideoPlayer getFullWindowPlayer() {
        return fullWindowPlayer != null && fullWindowPlayer.getParent() != null ? fullWindowPlayer : null;
    }

    @Override
    protected void setStateAndUi(int state) {
        mCurrentState = state;
        switch (state) {
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            default:
                changeUiToNormal();
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void showUi(int top, int start, int loading, int thumb) {
        setViewShowState(mTopContainer, top);
        setViewShowState(mBottomContainer, top);
        setViewShowState(mStartButton, start);
        setViewShowState(mLoadingProgressBar, loading);
        setViewShowState(mThumbImageViewLayout, thumb);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        // The lock button stays hidden even in full screen with mNeedLockFull set, where the
        // library shows it.
        setViewShowState(mLockScreen, GONE);
        updateStartImage();
    }

    protected void changeUiToNormal() {
        showUi(VISIBLE, VISIBLE, INVISIBLE, VISIBLE);
    }

    protected void changeUiToPreparingShow() {
        showUi(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    protected void changeUiToPlayingShow() {
        showUi(VISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPauseShow() {
        showUi(VISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPlayingBufferingShow() {
        showUi(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    protected void changeUiToError() {
        showUi(INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToCompleteShow() {
        showUi(VISIBLE, VISIBLE, INVISIBLE, VISIBLE);
    }

    /**
     * Empty, so the start icon never changes with the state, unlike the library's standard player.
     */
    protected void updateStartImage() {
    }
}
