/*
 * A video player that overlays scrolling comments drawn by a DanmakuFlameMaster view and keeps
 * that overlay in step with playback. The parser yields an empty set, so comments reach the
 * overlay only through addDanmaku. Play, pause and resume are forwarded to the overlay, and so are
 * seeks and fullscreen changes. A seek that cannot be applied yet is held in
 * danmakuStartSeekPosition, where -1 means none pending, and the prepared callback applies it. The
 * show flag and the optional toggle button are kept in agreement by a visibility update posted to
 * the view's queue.
 */
package com.soltelor.fragment.videoView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.soltelor.R;
import com.soltelor.dialog.ImageInputDialog;
import com.blankj.utilcode.util.SizeUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;

import java.io.InputStream;
import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

public class DanmakuVideoPlayer extends StandardGSYVideoPlayer {
    //弹幕
    private DanmakuContext danmakuContext;
    private IDanmakuView danmakuView;
    private master.flame.danmaku.danmaku.parser.BaseDanmakuParser danmakuParser;
    /**
     * Optional; when set, its checked state follows the show flag.
     */
    private SwitchButton toggleButton;
    //跳转逻辑
    private long danmakuStartSeekPosition = -1;
    //控制弹幕开关
    private boolean mDanmaKuShow = true;

    public DanmakuVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public DanmakuVideoPlayer(Context context) {
        super(context);
    }

    public DanmakuVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_live;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The danmaku_view in the layout must be a DanmakuView, or this cast throws.
        danmakuView = (DanmakuView) findViewById(R.id.danmaku_view);
        //初始化弹幕
        initDanmaku();
    }

    /**
     * 开始播放
     */
    @Override
    protected void clickStartIcon() {
        super.clickStartIcon();
        // Super has already toggled playback, so the new state decides whether the overlay resumes
        // or pauses.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            resumeDanmaku();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            pauseDanmaku();
        }
    }

    /**
     * 更新数据
     */
    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
    }

    /**
     * 解析适配器
     *
     * @param stream
     * @return
     */
    private master.flame.danmaku.danmaku.parser.BaseDanmakuParser createParser(InputStream stream) {
        return new master.flame.danmaku.danmaku.parser.BaseDanmakuParser() {
            @Override
            protected Danmakus parse() {
                // Always an empty set: the overlay starts with no comments, whatever stream is
                // passed in.
                return new Danmakus();
            }
        };
    }

    /**
     * 获取实例化解析器
     *
     * @return
     */
    public master.flame.danmaku.danmaku.parser.BaseDanmakuParser getParser() {
        // Created on first use and reused afterwards, so every prepare call gets the same parser.
        if (danmakuParser == null) {
            danmakuParser = createParser(null);
        }
        return danmakuParser;
    }

    /**
     * 设置是否显示弹幕信息
     *
     * @param show
     */
    public void setDanmaKuShow(boolean show) {
        mDanmaKuShow = show;
        // Posted rather than applied directly, so the overlay and toggle update on the UI thread
        // after the current work.
        scheduleVisibilityUpdate();
    }

    public boolean getDanmaKuShow() {
        return mDanmaKuShow;
    }

    /**
     * 设置开始播放的位置
     *
     * @param danmakuStartSeekPosition
     */
    public void setDanmakuStartSeekPosition(long danmakuStartSeekPosition) {
        this.danmakuStartSeekPosition = danmakuStartSeekPosition;
    }

    public long getDanmakuStartSeekPosition() {
        return danmakuStartSeekPosition;
    }

    public void setToggleView(SwitchButton toggleButton) {
        this.toggleButton = toggleButton;
        scheduleVisibilityUpdate();
    }

    /**
     * Shows or hides the progress bar and the time texts (live streams have no progress).
     */
    public void setShowProgress(boolean show) {
        int visibility = show ? VISIBLE : GONE;
        mProgressBar.setVisibility(visibility);
        mCurrentTimeTextView.setVisibility(visibility);
        mTotalTimeTextView.setVisibility(visibility);
    }

    public IDanmakuView getDanmakuView() {
        return danmakuView;
    }

    /**
     * 获取弹幕上下文配置
     */
    public DanmakuContext getDanmakuContext() {
        return danmakuContext;
    }

    /**
     * 初始化弹幕相关数据
     */
    private void initDanmaku() {
        // Comment type 1 is limited to 5 lines, and overlap prevention is enabled for types 1 and
        // 5; addDanmaku creates type 1.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(1, 5);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);
        DanmakuCacheProxy cacheProxy = new DanmakuCacheProxy(danmakuView);
        //设置弹幕参数
        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(2, 3.0F)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2F)
                .setScaleTextSize(1.0f)
                .setCacheStuffer(new SpannedCacheStuffer(), cacheProxy)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        if (danmakuView != null) {
            danmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void prepared() {
                    // Runs once the overlay is ready: it starts drawing, applies any pending seek
                    // and then clears it back to -1, and re-applies the show flag.
                    if (getDanmakuView() != null) {
                        getDanmakuView().start();
                        if (getDanmakuStartSeekPosition() != -1) {
                            seekDanmaku(DanmakuVideoPlayer.this, getDanmakuStartSeekPosition());
                            setDanmakuStartSeekPosition(-1);
                        }
                        scheduleVisibilityUpdate();
                    }
                }

                @Override
                public void danmakuShown(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {
                }

                @Override
                public void updateTimer(DanmakuTimer danmakuTimer) {
                }

                @Override
                public void drawingFinished() {
                }
            });
            // Drawing cache is turned on only when the view exists.
            danmakuView.enableDanmakuDrawingCache(true);
        }
        // Prepared right away here, once the callback is set, so its ready event is not missed.
        // prepareDanmaku repeats this only when isPrepared() is false.
        danmakuView.prepare(getParser(), danmakuContext);
    }

    /**
     * 释放弹幕
     */
    private void releaseDanmaku(DanmakuVideoPlayer danmakuVideoPlayer) {
        if (danmakuVideoPlayer != null && danmakuVideoPlayer.getDanmakuView() != null) {
            // Only players that have an overlay view are released.
            Debuger.printfError("release Danmaku!");
            danmakuVideoPlayer.getDanmakuView().release();
        }

    }

    /**
     * 跳转
     *
     * @param time
     */
    private void seekDanmaku(DanmakuVideoPlayer player, long time) {
        // Seeks only after playback has begun and while isPrepared() holds; otherwise the call
        // does nothing.
        if (mHadPlay && player.getDanmakuView() != null && player.getDanmakuView().isPrepared()) {
            player.getDanmakuView().seekTo(time);
        }
    }

    /**
     * 播放完成时释放弹幕
     */
    @Override
    public void onCompletion() {
        // Completion releases the overlay.
        releaseDanmaku(this);
    }

    @Override
    public void onPrepared() {
        // Super runs first, then the overlay is prepared if needed.
        super.onPrepared();
        // Each prepared video prepares the overlay again if isPrepared() is false.
        prepareDanmaku(this);
    }

    /**
     * 拖动进度完成后同步弹幕位置
     */
    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        SeekBar seekBar = mProgressBar;
        if (seekBar != null) {
            // Progress is a 0..100 percentage: progress 25 of a 200000 ms video gives 50000 ms.
            // The int product wraps once duration exceeds 21,474,836 ms. If the overlay fails
            // isPrepared(), the time is stored and applied in the callback instead.
            int time = seekBar.getProgress() * getDuration() / 100;
            //同步弹幕
            if (mHadPlay && getDanmakuView() != null && getDanmakuView().isPrepared()) {
                // Ready overlays jump at once; when the video has not yet played, the position is
                // neither applied nor stored.
                seekDanmaku(this, time);
            } else if (mHadPlay && getDanmakuView() != null && !getDanmakuView().isPrepared()) {
                //弹幕未准备好，记录位置，准备好后再跳转
                setDanmakuStartSeekPosition(time);
            }
        }
    }

    /**
     * 退出全屏时同步弹幕状态
     */
    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        // gsyVideoPlayer is the fullscreen instance being left; it must be a DanmakuVideoPlayer or
        // the cast throws.
        if (gsyVideoPlayer != null) {
            DanmakuVideoPlayer fullscreenPlayer = (DanmakuVideoPlayer) gsyVideoPlayer;
            //设置是否显示弹幕
            setDanmaKuShow(fullscreenPlayer.getDanmaKuShow());
            // The fullscreen overlay's position and show flag carry back to this player before
            // that overlay is released; if it was never prepared, only the show flag is copied.
            if (fullscreenPlayer.getDanmakuView() != null && fullscreenPlayer.getDanmakuView().isPrepared()) {
                seekDanmaku(this, fullscreenPlayer.getCurrentPositionWhenPlaying());
                scheduleVisibilityUpdate();
                releaseDanmaku(fullscreenPlayer);
            }
        }
    }

    /**
     * 视频暂停或继续时，弹幕也会暂停或继续
     */
    @Override
    public void onVideoPause() {
        super.onVideoPause();
        pauseDanmaku();
    }

    @Override
    public void onVideoResume(boolean seek) {
        super.onVideoResume(seek);
        resumeDanmaku();
    }

    /**
     * 增加弹幕行为
     *
     * @param isLive
     * @param text
     */
    public void addDanmaku(boolean isLive, String text) {
        // Returns without adding when the factory gives no comment or there is no view.
        master.flame.danmaku.danmaku.model.BaseDanmaku barrage = danmakuContext.mDanmakuFactory.createDanmaku(1);
        if (barrage == null || danmakuView == null) {
            return;
        }
        barrage.text = ImageInputDialog.expandStickerTags(mContext, text);
        barrage.padding = 5;
        barrage.priority = 8;
        barrage.isLive = isLive;
        // Timed 500 ms past the overlay's current time, so the comment enters just ahead of the
        // present point.
        barrage.setTime(danmakuView.getCurrentTime() + 500);
        // 14 dp converted to pixels, so the size stays the same across screen densities.
        barrage.textSize = SizeUtils.dp2px(14);
        barrage.textColor = Color.WHITE;
        barrage.textShadowColor = Color.WHITE;
        barrage.borderColor = 0;
        danmakuView.addDanmaku(barrage);
    }

    /**
     * 在主线程中刷新弹幕显示状态
     */
    private void scheduleVisibilityUpdate() {
        post(() -> {
            updateDanmakuVisibility();
        });
    }

    /**
     * 动态显示弹幕控制
     */
    private void updateDanmakuVisibility() {
        // show and hide are called only when the view's current state differs; the toggle is set
        // to match either way.
        if (mDanmaKuShow) {
            if (!getDanmakuView().isShown()) {
                getDanmakuView().show();
            }
            if (toggleButton != null) {
                toggleButton.setChecked(true);
            }
        } else {
            if (getDanmakuView().isShown()) {
                getDanmakuView().hide();
            }
            if (toggleButton != null) {
                toggleButton.setChecked(false);
            }
        }
    }

    /**
     * 暂停弹幕
     */
    protected void pauseDanmaku() {
        // Pauses only while isPrepared() holds.
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    /**
     * 恢复弹幕
     */
    protected void resumeDanmaku() {
        // Resumes only when both isPrepared() and isPaused() hold.
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            // Both isPrepared() and isPaused() must hold before resume is called.
            danmakuView.resume();
        }
    }

    private void prepareDanmaku(DanmakuVideoPlayer danmakuVideoPlayer) {
        // Skips preparation when there is no view, isPrepared() already holds, or there is no
        // parser.
        if (danmakuVideoPlayer.getDanmakuView() != null && !danmakuVideoPlayer.getDanmakuView().isPrepared()
                && danmakuVideoPlayer.getParser() != null) {
            danmakuVideoPlayer.getDanmakuView().prepare(danmakuVideoPlayer.getParser(),
                    danmakuVideoPlayer.getDanmakuContext());
        }
    }

    /**
     * 小屏到全屏
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The new fullscreen player gets this player's position as a pending seek and the show
        // flag before being prepared. Its prepared callback then seeks to that position.
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        if (gsyBaseVideoPlayer != null) {
            DanmakuVideoPlayer fullscreenPlayer = (DanmakuVideoPlayer) gsyBaseVideoPlayer;
            fullscreenPlayer.setDanmakuStartSeekPosition(getCurrentPositionWhenPlaying());
            fullscreenPlayer.setDanmaKuShow(getDanmaKuShow());
            prepareDanmaku(fullscreenPlayer);
        }
        return gsyBaseVideoPlayer;
    }
}
