/*
 * A React Native view for on-demand video: it inflates a layout with the video view, a toolbar
 * (play button, seek bar, played and total time), a full-screen button and a loading spinner, and
 * drives a TXVodPlayer whose listener is this view. SDK events update the spinner, button, seek
 * bar and labels and are forwarded to JavaScript as onLoading, onStart, onProgress, onEnd and
 * onError; user actions add onSeek and onFullChange. The seek bar and labels work in whole seconds
 * while the SDK reports milliseconds. onHostDestroy stops and clears the player; the button,
 * full-screen and seek handlers check for null.
 */
package org.briteno.mobilelib.videoplayer;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.briteno.eyeshotapp.R;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class CCNVodPlayer extends RelativeLayout implements ITXVodPlayListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, LifecycleEventListener {

    private TXVodPlayer             mVodPlayer;                 // SDK 视频播放器
    private TXCloudVideoView        mVideoView;                 // SDK 画面显示控件

    private Button mFullBtn;                           // 全屏按钮
    private boolean                 isFullScreen = false;       // 全屏播放状态

    private LinearLayout            mToolbar;                   // 播放器控制栏
    private Button mPlayBtn;                           // 视频播放开始暂停按钮
    private TextView mPlayedTv;                           // 视频已播放时间
    private TextView mTotalTv;                            // 视频总播放时间
    private SeekBar mSeekBar;

    private ImageView mLoadingView;                     // 旋转菊花 View
    /**
     * True while the toolbar and play button are hidden; setToolbarVisible keeps it in step.
     */
    private boolean isHidden = false;

    public CCNVodPlayer(Context context) {
        super(context);
        initPlayer(context);
    }

    public CCNVodPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer(context);
    }

    public TXVodPlayer getVodPlayer() {
        return mVodPlayer;
    }

    public void setVodPlayer(TXVodPlayer mVodPlayer) {
        this.mVodPlayer = mVodPlayer;
    }

    public TXCloudVideoView getVideoView() {
        return mVideoView;
    }

    public void setVideoView(TXCloudVideoView mVideoView) {
        this.mVideoView = mVideoView;
    }

    /**
     * Only calls super; the player is released in onHostDestroy, not on detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initPlayer(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_vod_play,this);

        mVideoView = findViewById(R.id.vod_video_view);
        mToolbar = findViewById(R.id.toolbar);
        mPlayBtn = findViewById(R.id.btnPlay);
        mFullBtn = findViewById(R.id.btnFullScreen);
        mSeekBar = findViewById(R.id.seekbar);
        mPlayedTv = findViewById(R.id.playedTimeTV);
        mTotalTv = findViewById(R.id.totalTimeTV);
        mLoadingView = findViewById(R.id.loadingView);

        // The whole view listens for clicks, so taps outside the two buttons reach onClick's last
        // branch and toggle the toolbar.
        setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);

        mFullBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);

        // 创建player对象
        mVodPlayer = new TXVodPlayer(context);

        // 设置播放器自定义配置
        TXVodPlayConfig config = new TXVodPlayConfig();
        // Cached files go under "txcache" on external storage, at most 10 of them.
        config.setCacheFolderPath(Environment.getExternalStorageDirectory().getPath()+"/txcache");
        // 缓存文件个数的最大上限
        config.setMaxCacheItems(10);

        mVodPlayer.setConfig(config);
        mVodPlayer.setVodListener(this);
        mVodPlayer.setPlayerView(mVideoView);

    }

    /**
     * 开始加载动画
     */
    public void startLoadingAnimation(){
        // The cast requires the loading image's drawable to be an AnimationDrawable; only the view
        // is checked for null.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) mLoadingView.getDrawable()).start();
        }
    }

    /**
     * 收敛加载动画
     */
    public void stopLoadingAnimation(){
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            ((AnimationDrawable) mLoadingView.getDrawable()).stop();
        }
    }


    private void setPlayBtnStatus(boolean isPlaying){
        if (isPlaying){
            mPlayBtn.setBackgroundResource(R.drawable.play_pause);
        }else{
            mPlayBtn.setBackgroundResource(R.drawable.play_start);
        }
    }

    /**
     * 设置状态栏和播放暂停按钮隐藏
     * @param visible
     */
    public void setToolbarVisible(boolean visible){
        isHidden = !visible;
        if (visible){
            mPlayBtn.setVisibility(View.VISIBLE);
            mToolbar.setVisibility(View.VISIBLE);
        }else{
            mPlayBtn.setVisibility(View.GONE);
            mToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * 事件回调
     * @param player
     * @param event
     * @param param
     */
    @Override
    public void onPlayEvent(TXVodPlayer player,int event, Bundle param) {
        // Spinner and button state are changed here before the event goes to JS.
        if (event == 2007) {//2007 loading 菊花
            startLoadingAnimation();
            sendEvent("onLoading");
        } else if (event == 2004) {//2004 start

            stopLoadingAnimation();
            mPlayBtn.setBackgroundResource(R.drawable.play_pause);

            sendEvent("onStart");
        } else if (event == 2005) {//2005 播放中 进度
            int progress = param.getInt("EVT_PLAY_PROGRESS_MS");
            //毫秒转为秒，向上取整
            progress = progress / 1000 + ((progress % 1000 > 0) ? 1 : 0);
            int duration = param.getInt("EVT_PLAY_DURATION_MS") / 1000;

            // Duration is truncated, so rounding up can overshoot: 2001 ms of 2500 ms gives 3
            // against 2, clamped to 2.
            if (progress > duration) progress = duration;

            int playable = param.getInt("EVT_PLAYABLE_DURATION_MS") / 1000;

            // Max is set before progress because SeekBar clamps progress to the current max.
            mSeekBar.setMax(duration);
            mSeekBar.setProgress(progress);
            mSeekBar.setSecondaryProgress(playable);

            mPlayedTv.setText(getTimeStr(progress));
            mTotalTv.setText(getTimeStr(duration));

            Map<String,String> map = new HashMap<>();
            // The key "process" carries the played seconds; all three values are whole seconds as
            // strings.
            map.put("process",""+progress);
            map.put("playable",""+playable);
            map.put("duration",""+duration);

            sendEvent("onProgress",map);

            Log.d("aaaa1",progress+"*****"+duration);

        } else if (event == 2006) {//播放结束
            sendEvent("onEnd");
        } else if (event < 0) {//播放失败
            Map<String,String> errorData = new HashMap<>();
            errorData.put("code",""+event);
            errorData.put("message","错误事件");
            sendEvent("onError",errorData);

            // After an error the button shows the player's real state and the spinner is stopped.
            setPlayBtnStatus(mVodPlayer.isPlaying());
            stopLoadingAnimation();

        }
    }

    private void sendEvent(String name,Map<String,String> otherdata){
        WritableMap event = Arguments.createMap();

        if (otherdata != null && otherdata.size() > 0){
            for (Map.Entry<String, String> entry : otherdata.entrySet()) {
                event.putString(entry.getKey(),entry.getValue());
            }
        }

        ReactContext context = (ReactContext)getContext();
        context.
                getJSModule(RCTEventEmitter.class).
                receiveEvent(
                        getId(),
                        name,
                        event
                );
    }

    private void sendEvent(String name){
        sendEvent(name,null);
    }

    /**
     * 改变视频的状态
     */
    public void changePlayStatus(boolean isPlaying){
        if (isPlaying){
            mVodPlayer.resume();
        }else{
            mVodPlayer.pause();
        }
        setPlayBtnStatus(isPlaying);
    }

    /**
     * 切换播放状态
     */
    public void togglePlayStatus(){
        // The button does nothing once the player is destroyed.
        if (mVodPlayer == null) return;
        changePlayStatus(!mVodPlayer.isPlaying());
    }




    @Override
    public void onClick(View v){
        int id = v.getId();
        if (id == R.id.btnFullScreen){
            toggleFullScreen();
        }else if (id == R.id.btnPlay){
            togglePlayStatus();
        }
        else{
            // Flipping isHidden and passing its negation leaves them consistent: from visible,
            // isHidden becomes true and setToolbarVisible(false) hides both.
            isHidden = !isHidden;
            setToolbarVisible(!isHidden);
        }
    }

    /**
     * 全屏非全屏状态切换
     */
    public void toggleFullScreen(){
        // The button does nothing once the player is destroyed.
        if (mVodPlayer == null) return;
        isFullScreen = !isFullScreen;

        Map<String,String> map = new HashMap<>();
        map.put("isFullScreen",isFullScreen?"true":"false");
        sendEvent("onFullChange",map);

        if (isFullScreen){
            // Unlike the live player, full screen here also turns the picture to landscape.
            mVodPlayer.setRenderRotation(270);
            mFullBtn.setBackgroundResource(R.drawable.scale);
        }else{
            mVodPlayer.setRenderRotation(0);
            // The render mode is reset only when leaving full screen; entering it changes only the
            // rotation.
            mVodPlayer.setRenderMode(0);
            mFullBtn.setBackgroundResource(R.drawable.full);
        }
    }


    /**
     * 拖动开始
     * @param seekBar 过程条
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pauses only if playing; onStopTrackingTouch resumes anyway, so a drag started while
        // paused ends playing.
        if (mVodPlayer != null && mVodPlayer.isPlaying())
            mVodPlayer.pause();
    }
    /**
     * 拖动停止
     * @param seekBar 过程条
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mVodPlayer == null) return;
        int progress = seekBar.getProgress();
        // The seek bar max is the duration in seconds, so seek gets seconds, while onSeek reports
        // milliseconds: 42 becomes "42000".
        mVodPlayer.seek(progress);
        mVodPlayer.resume();

        Map<String,String> map = new HashMap<>();
        map.put("progress",""+(progress*1000));

        sendEvent("onSeek",map);
    }
    /**
     * 拖动过程中
     * @param seekBar 过程条
     * @param progress 位置
     * @param fromUser 是否由用户操作
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for drags and for the setProgress calls from progress events alike, since fromUser
        // is not checked.
        mPlayedTv.setText(getTimeStr(progress));

        invalidate();
    }

    /**
     * 把秒转为几时：几分：几秒的格式
     * @param seconds
     * @return
     */
    private String getTimeStr(int seconds){
        int hour;
        int minute;
        int second;
        // Examples: 125 gives "02:05"; 3725 gives hour 1, minute 62 % 60 = 2, second 5, shown as
        // "01:02:05".
        second = seconds % 60;
        minute = (seconds / 60) % 60;
        hour = seconds / 3600;
        if (hour > 0)
            return String.format("%02d:%02d:%02d", hour, minute, second);
        else
            return String.format("%02d:%02d", minute, second);

    }


    @Override
    public void onHostResume() {
        // Follows the host activity; called only while the listener is registered, which
        // onHostDestroy ends.
        mVodPlayer.resume();
    }

    @Override
    public void onHostPause() {
        mVodPlayer.pause();
    }

    @Override
    public void onHostDestroy() {
        ((ReactContext) getContext()).removeLifecycleEventListener(this);
        // Stopped before the reference is cleared, and the listener is removed before that, so no
        // later lifecycle callback reaches a null player.
        mVodPlayer.stopPlay(false);
        // mVodPlayer is null from here on; the manager's setters, the buttons and the seek bar check for that.
        mVodPlayer = null;
        if (getVideoView() != null){
            getVideoView().onDestroy();
        }
        setVideoView(null);
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {

    }

}
