/*
 * Stand-in for DanmakuFlameMaster's danmaku overlay view (master.flame.danmaku.ui.widget), not the
 * real library. It keeps the danmaku its parser and addDanmaku give it and a clock that runs from
 * start() while not paused; prepare() makes it prepared on the next main-loop pass and then calls
 * the callback's prepared(). show()/hide() make it visible/invisible. It draws each danmaku whose
 * time has come as plain text, one per line, without scrolling.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawHandler.Callback callback;
    private DanmakuContext config;
    private IDanmakus danmakus;
    private boolean prepared;
    private boolean paused = true;
    private long timeBase;
    private long pausedTime;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        danmakus = parser.getDanmakus();
        post(() -> {
            if (!prepared && danmakus != null) {
                prepared = true;
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Ignored in this stub; in DanmakuFlameMaster it turns the drawing cache on or off.
     */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    @Override
    public void start() {
        pausedTime = 0;
        paused = true;
        resume();
    }

    @Override
    public void pause() {
        if (!paused) {
            pausedTime = getCurrentTime();
            paused = true;
        }
    }

    @Override
    public void resume() {
        if (paused) {
            timeBase = SystemClock.uptimeMillis() - pausedTime;
            paused = false;
            invalidate();
        }
    }

    @Override
    public void seekTo(Long ms) {
        pausedTime = ms;
        timeBase = SystemClock.uptimeMillis() - ms;
        invalidate();
    }

    @Override
    public long getCurrentTime() {
        return paused ? pausedTime : SystemClock.uptimeMillis() - timeBase;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void release() {
        if (danmakus != null) {
            for (BaseDanmaku danmaku : danmakus.getCollection()) {
                config.getCacheStuffer().releaseResource(danmaku);
            }
            danmakus.clear();
        }
        prepared = false;
        paused = true;
        invalidate();
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (danmakus != null) {
            danmakus.addItem(item);
            config.getCacheStuffer().prepare(item, false);
            invalidate();
        }
    }

    @Override
    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        invalidate();
    }

    @Override
    public IDanmakus getCurrentVisibleDanmakus() {
        Danmakus visible = new Danmakus();
        if (danmakus != null) {
            for (BaseDanmaku danmaku : danmakus.getCollection()) {
                if (danmaku.time <= getCurrentTime()) {
                    visible.addItem(danmaku);
                }
            }
        }
        return visible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = 0;
        for (BaseDanmaku danmaku : getCurrentVisibleDanmakus().getCollection()) {
            paint.setTextSize(danmaku.textSize > 0 ? danmaku.textSize : 24);
            paint.setColor(danmaku.textColor);
            y += paint.getTextSize() + danmaku.padding;
            canvas.drawText(String.valueOf(danmaku.text), danmaku.padding, y, paint);
        }
    }
}
