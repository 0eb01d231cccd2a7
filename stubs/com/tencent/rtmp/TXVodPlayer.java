// Stand-in for Tencent LiteAV's TXVodPlayer (not the real SDK). It decodes nothing: every clip lasts
// DURATION_MS and plays on the main looper's clock. It tells its listener as the SDK does: loading
// (2007), begin (2004), progress each second (2005), end (2006); with loop on it starts over, with
// autoplay off it stops prepared (2013) until resume().
// Nothing is drawn, so its view, config, render mode and rotation are taken and left unused.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    public static final int DURATION_MS = 60_000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private ITXVodPlayListener listener;
    private String url;
    private boolean mute, loop, autoPlay = true, begun, playing;
    private int position;

    public TXVodPlayer(Context context) {
    }

    public void setConfig(TXVodPlayConfig config) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setRenderMode(int renderMode) {
    }

    public void setRenderRotation(int renderRotation) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public int startPlay(String playUrl) {
        stopPlay(true);
        if (playUrl == null || playUrl.isEmpty()) {
            return -1;
        }
        url = playUrl;
        event(2007, new Bundle());
        if (autoPlay) {
            resume();
        } else {
            event(2013, new Bundle());
        }
        return 0;
    }

    public void pause() {
        playing = false;
        main.removeCallbacks(tick);
    }

    public void resume() {
        if (url == null || playing) {
            return;
        }
        playing = true;
        if (!begun) {
            begun = true;
            event(2004, new Bundle());
        }
        main.postDelayed(tick, 1000);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** To the given second, within the clip. */
    public int seek(int time) {
        position = Math.max(0, Math.min(DURATION_MS, time * 1000));
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        pause();
        url = null;
        begun = false;
        position = 0;
        return 0;
    }

    private void tick() {
        position = Math.min(DURATION_MS, position + 1000);
        Bundle progress = new Bundle();
        progress.putInt("EVT_PLAY_PROGRESS_MS", position);
        progress.putInt("EVT_PLAY_DURATION_MS", DURATION_MS);
        progress.putInt("EVT_PLAYABLE_DURATION_MS", DURATION_MS);
        event(2005, progress);
        if (position == DURATION_MS) {
            event(2006, new Bundle());
            position = 0;
            if (!loop) {
                pause();
                return;
            }
        }
        main.postDelayed(tick, 1000);
    }

    private void event(int event, Bundle param) {
        String from = url;
        main.post(() -> {
            if (listener != null && from != null && from.equals(url)) {
                listener.onPlayEvent(this, event, param);
            }
        });
    }
}
