/*
 * A React Native view for live streams: it inflates a layout holding the SDK video view, a play
 * button and a full-screen button, and drives a TXLivePlayer set up at construction. SDK play
 * events and button taps become named events (onStart, onEnd, onError, onFullChange) sent to
 * JavaScript through RCTEventEmitter under this view's id. Host pause and resume pause and resume
 * the stream; onHostDestroy stops it and clears the player, after which every caller must check
 * getLivePlayer() for null. The manager validates URLs with checkPlayUrl before calling startPlay.
 */
package org.briteno.mobilelib.videoplayer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.briteno.eyeshotapp.R;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class CCNLivePlayer extends RelativeLayout implements ITXLivePlayListener, View.OnClickListener,LifecycleEventListener {
    private TXLivePlayer mLivePlayer;                 // SDK 视频播放器
    private TXCloudVideoView mVideoView;              // SDK 画面显示控件


    private Button mPlayBtn;



    private boolean                 isFullScreen = false;           // 是否是全屏
    private Button mFullBtn;                                        // 全屏按钮
    /**
     * Read only in initPlayer, so calling the setter after construction changes the stored value
     * but does not rotate the picture.
     */
    private int currentRenderRotation = 0;

    public CCNLivePlayer(Context context) {
        super(context);
        initPlayer(context);
    }

    public CCNLivePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer(context);
    }

    /**
     * The layout must be inflated first, otherwise the findViewById calls return null and
     * setPlayerView and the listener calls fail.
     */
    private void initPlayer(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_live_play,this);
        mVideoView = findViewById(R.id.live_video_view);

        mPlayBtn = findViewById(R.id.btnPlay);

        mFullBtn = findViewById(R.id.btnFullScreen);


        mLivePlayer = new TXLivePlayer(context);
        mLivePlayer.setPlayerView(mVideoView);
        TXLivePlayConfig config = new TXLivePlayConfig();

        mLivePlayer.setRenderRotation(currentRenderRotation);

        // Auto adjustment is turned off so the fixed cache time takes effect; the config is built
        // fully before setConfig hands it over.
        config.setAutoAdjustCacheTime(false);
        config.setCacheTime(5f);
        mLivePlayer.setConfig(config);
        mLivePlayer.setRenderMode(1);

        mLivePlayer.setPlayListener(this);
        mFullBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
    }

    public TXLivePlayer getLivePlayer() {
        return mLivePlayer;
    }

    public void setLivePlayer(TXLivePlayer mLivePlayer) {
        this.mLivePlayer = mLivePlayer;
    }

    public TXCloudVideoView getVideoView() {
        return mVideoView;
    }

    public void setVideoView(TXCloudVideoView mVideoView) {
        this.mVideoView = mVideoView;
    }

    private void setPlayBtnStatus(boolean isPlaying){
        if (isPlaying){
            mPlayBtn.setBackgroundResource(R.drawable.play_pause);
        }else{
            mPlayBtn.setBackgroundResource(R.drawable.play_start);
        }
    }


    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        // The checks run in order, so -2301 is reported as onEnd, not caught by the generic
        // negative branch; other positive events are ignored.
        if (event == 2004) {//2004 start

            sendEvent("onStart");

        } else if (event == -2301 || event == 2006) {//-2301、2006 end

            sendEvent("onEnd");

        } else if (event < 0) {

            // The JS event carries the numeric event code as a string under "code".
            Map<String,String> map = new HashMap<>();
            map.put("code",""+event);
            map.put("message","错误事件");
            sendEvent("onError",map);

        }
    }

    /**
     * 改变直播视频的状态
     */
    public void changePlayStatus(boolean isPlaying){
        // The button follows the requested state at once, not a confirmation from the player.
        if (isPlaying){
            mLivePlayer.resume();
        }else{
            mLivePlayer.pause();
        }
        setPlayBtnStatus(isPlaying);
    }

    /**
     * 切换播放状态
     */
    public void togglePlayStatus(){
        // The button does nothing once the player is destroyed.
        if (mLivePlayer == null) return;
        changePlayStatus(!mLivePlayer.isPlaying());
    }


    @Override
    public void onClick(View v){
        int id = v.getId();
        if (id == R.id.btnFullScreen){
            toggleFullScreen();
        }else if (id == R.id.btnPlay){
            togglePlayStatus();
        }
    }


    /**
     * 全屏非全屏状态切换
     */
    public void toggleFullScreen(){
        // The flag flips before the event is sent, so the first tap reports "true"; the player
        // itself is not changed here, only the flag, the event and the icon.
        isFullScreen = !isFullScreen;

        Map<String,String> map = new HashMap<>();
        map.put("isFullScreen",isFullScreen?"true":"false");
        sendEvent("onFullChange",map);

        if (isFullScreen){
            mFullBtn.setBackgroundResource(R.drawable.scale);
        }else{
            mFullBtn.setBackgroundResource(R.drawable.full);
        }
    }

    /**
     * Needs getContext() to be a ReactContext, which holds when the manager creates the view; a
     * null or empty map sends an empty event object, and every value is sent as a string.
     */
    public void sendEvent(String name,Map<String,String> otherdata){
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

    public void sendEvent(String name){
        sendEvent(name,null);
    }



    public void setCurrentRenderRotation(int currentRenderRotation) {
        this.currentRenderRotation = currentRenderRotation;
    }

    public int getCurrentRenderRotation() {
        return currentRenderRotation;
    }

    /**
     * 检查播放地址
     * @param playUrl
     * @return int <0 无效 0：RTMP >0 ：: FLV
     */
    public int checkPlayUrl(String playUrl){
        int type = -1;
        if (TextUtils.isEmpty(playUrl) || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://") && !playUrl.startsWith("/"))) {
            sendInvalidUrlEvent();
            return type;
        }

        if (playUrl.startsWith("rtmp://")) {
            type = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
        } else if ((playUrl.startsWith("http://") || playUrl.startsWith("https://")) && playUrl.contains(".flv")) {
            type = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
        } else{
            sendInvalidUrlEvent();
        }
        return type;
    }

    private void sendInvalidUrlEvent(){
        Map<String,String> errorData = new HashMap<>();
        errorData.put("error","invalidUrl");
        errorData.put("message","播放地址不合法!");
        sendEvent("onError",errorData);
    }

    @Override
    public void onHostResume() {
        mLivePlayer.resume();
    }

    @Override
    public void onHostPause() {
        mLivePlayer.pause();
    }

    @Override
    public void onHostDestroy() {
        // mLivePlayer is null from here on; the manager's setters and the play button check for that before acting.
        ((ReactContext) getContext()).removeLifecycleEventListener(this);
        // The listener is removed first so that onHostResume and onHostPause, which use
        // mLivePlayer without a null check, are not called after it is cleared.
        mLivePlayer.stopPlay(false);
        mLivePlayer = null;
        if (getVideoView() != null){
            getVideoView().onDestroy();
        }
        setVideoView(null);
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }


}
