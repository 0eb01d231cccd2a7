/*
 * Hooks into the danmaku cache. Before a danmaku whose text is Spanned is drawn, it asks the view
 * to invalidate that danmaku; plain-text danmaku and a null view are left alone.
 */
package com.soltelor.fragment.videoView;

import android.text.Spanned;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

/**
 * Told by the danmaku cache before a danmaku is drawn: one whose text carries sticker images is
 * drawn again with them. The images are the cached sticker files, so nothing is freed afterwards.
 */
public class DanmakuCacheProxy extends BaseCacheStuffer.Proxy {
    private final IDanmakuView danmakuView;

    public DanmakuCacheProxy(IDanmakuView danmakuView) {
        this.danmakuView = danmakuView;
    }

    @Override
    public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
        // Only Spanned text triggers the extra invalidation; ordinary danmaku draw with no added
        // work.
        if (danmaku.text instanceof Spanned && danmakuView != null) {
            danmakuView.invalidateDanmaku(danmaku, false);
        }
    }

    @Override
    public void releaseResource(BaseDanmaku danmaku) {
    }
}
