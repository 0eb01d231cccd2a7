/*
 * Stand-in for GSYVideoPlayer's option builder (com.shuyu.gsyvideoplayer.builder), not the real
 * library. build() hands the address, title, cover and play options to the player; the options that
 * only touch decoding, caching, rotation or gestures are taken and have no effect here.
 */
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Setters store values and return the builder for chaining; build(player) applies them to the
 * player.
 */
public class GSYVideoOptionBuilder {
    private View thumbImageView;
    private String url;
    private String videoTitle;
    private boolean startAfterPrepared = true;
    private boolean needLockFull;

    public GSYVideoOptionBuilder setThumbImageView(View view) {
        thumbImageView = view;
        return this;
    }

    public GSYVideoOptionBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public GSYVideoOptionBuilder setVideoTitle(String title) {
        videoTitle = title;
        return this;
    }

    public GSYVideoOptionBuilder setStartAfterPrepared(boolean start) {
        startAfterPrepared = start;
        return this;
    }

    public GSYVideoOptionBuilder setNeedLockFull(boolean need) {
        needLockFull = need;
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cache) {
        return this;
    }

    public GSYVideoOptionBuilder setIsTouchWiget(boolean touch) {
        return this;
    }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotate) {
        return this;
    }

    public GSYVideoOptionBuilder setRotateWithSystem(boolean rotate) {
        return this;
    }

    public GSYVideoOptionBuilder setThumbPlay(boolean thumbPlay) {
        return this;
    }

    public GSYVideoOptionBuilder setLockLand(boolean lockLand) {
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean show) {
        return this;
    }

    public GSYVideoOptionBuilder setSeekRatio(float ratio) {
        return this;
    }

    public void build(StandardGSYVideoPlayer player) {
        // Always passes false for caching, where the library passes the setCacheWithPlay value.
        player.setUp(url, false, videoTitle);
        player.setThumbImageView(thumbImageView);
        player.setStartAfterPrepared(startAfterPrepared);
        player.setNeedLockFull(needLockFull);
    }
}
