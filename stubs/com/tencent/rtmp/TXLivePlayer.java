// Stand-in for Tencent LiteAV's TXLivePlayer (not the real SDK). It decodes nothing: it keeps the play
// state and, as the SDK does, tells its listener on the main thread when a stream begins
// (PLAY_EVT_PLAY_BEGIN, 2004). A live stream here never ends by itself.
// Nothing is drawn, so its view, config and render settings are taken and left unused.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private String url;
    private boolean playing;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public void setRenderMode(int renderMode) {
    }

    public void setRenderRotation(int renderRotation) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    /** 0 when started; -1 without an address or with a type that is not a live stream. */
    public int startPlay(String playUrl, int playType) {
        if (playUrl == null || playUrl.isEmpty() || (playType != PLAY_TYPE_LIVE_RTMP && playType != PLAY_TYPE_LIVE_FLV)) {
            return -1;
        }
        url = playUrl;
        playing = true;
        main.post(() -> {
            if (listener != null && playUrl.equals(url)) {
                listener.onPlayEvent(2004, new Bundle());
            }
        });
        return 0;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = url != null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int stopPlay(boolean clearLastFrame) {
        url = null;
        playing = false;
        return 0;
    }
}
