/*
 * Tests DanmakuVideoPlayer, which overlays scrolling comments on a live stream. playLive builds
 * the player in a plain activity, starts playback of a loopback URL, and runs the main looper once
 * so that both the player and its danmaku view are prepared. Each test then moves time with
 * idle(ms), which advances Robolectric's main looper clock by exactly that amount and runs what
 * falls due. This lets danmaku timing and paused clocks be checked to the millisecond.
 */
package com.soltelor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import com.kyleduo.switchbutton.SwitchButton;
import com.soltelor.R;
import com.soltelor.fragment.videoView.DanmakuVideoPlayer;
import com.umeng.umzid.pro.CacheKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

@RunWith(RobolectricTestRunner.class)
public class DanmakuVideoPlayerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private DanmakuVideoPlayer player;

    private static void idle(long ms) {
        // Runs every main-looper task due within ms and advances the clock by ms; nothing on the
        // main looper runs between calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void playLive() {
        player = new DanmakuVideoPlayer(activity);
        activity.setContentView(player);
        player.setUp("http://127.0.0.1/live/1.m3u8", false, "直播");
        player.startPlayLogic();
        // idle(0) runs only the tasks already due, which is enough to reach the playing state
        // here.
        idle(0);
        assertEquals(DanmakuVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertTrue(player.getDanmakuView().isPrepared());
    }

    @Test
    public void addedDanmakuIsShownWithItsStickers() throws Exception {
        String icon = "http://127.0.0.1/img/smile.png";
        // Places a PNG where cached stickers are looked up, under sticker/ and the URL's cache
        // key, so no download takes place.
        File file = new File(activity.getFilesDir(), "sticker/" + CacheKey.of(icon));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String text = "好<img src=\"" + icon + "\"/>";
        // The first argument becomes the item's isLive flag, which is checked below.
        player.addDanmaku(true, text);
        assertTrue(player.getDanmakuView().getCurrentVisibleDanmakus().getCollection().isEmpty()); // due in 500 ms
        // After 500 ms the item is visible: exactly one entry whose text is the raw tag string,
        // with the sticker carried as a single ImageSpan.
        idle(500);
        List<BaseDanmaku> shown = new ArrayList<>(player.getDanmakuView().getCurrentVisibleDanmakus().getCollection());
        assertEquals(1, shown.size());
        assertEquals(text, shown.get(0).text.toString());
        assertTrue(shown.get(0).isLive);
        Spanned spanned = (Spanned) shown.get(0).text;
        assertEquals(1, spanned.getSpans(0, spanned.length(), ImageSpan.class).length);
    }

    @Test
    public void danmakuShowFollowsTheSwitchBothWays() {
        SwitchButton toggle = new SwitchButton(activity);
        // Attaching the switch lets the test check that setDanmaKuShow also moves the switch in
        // both directions.
        player.setToggleView(toggle);
        View overlay = activity.findViewById(R.id.danmaku_view);
        player.setDanmaKuShow(false);
        idle(0);
        // Hiding must both hide the overlay view and uncheck the switch once the looper has run.
        assertFalse(overlay.isShown());
        assertFalse(toggle.isChecked());
        player.setDanmaKuShow(true);
        idle(0);
        assertTrue(overlay.isShown());
        assertTrue(toggle.isChecked());
    }

    @Test
    public void pausingTheVideoPausesTheDanmaku() {
        View start = activity.findViewById(R.id.start);
        // The start button toggles pause, and the danmaku clock must stand still while paused.
        start.performClick();
        assertTrue(player.getDanmakuView().isPaused());
        long at = player.getDanmakuView().getCurrentTime();
        idle(1000);
        assertEquals(at, player.getDanmakuView().getCurrentTime());
        start.performClick();
        assertFalse(player.getDanmakuView().isPaused());
        idle(1000);
        // After resume the danmaku clock follows the looper exactly: idling 1000 ms moves it from
        // at to at + 1000.
        assertEquals(at + 1000, player.getDanmakuView().getCurrentTime());
        // the screen's own pause and resume
        player.onVideoPause();
        assertTrue(player.getDanmakuView().isPaused());
        player.onVideoResume();
        assertFalse(player.getDanmakuView().isPaused());
        // release leaves the danmaku view unprepared.
        player.release();
        assertFalse(player.getDanmakuView().isPrepared());
    }

    @Test
    public void fullScreenTakesAndHandsBackTheDanmakuShow() {
        player.setDanmaKuShow(false);
        // The full-screen copy takes over the hidden setting. Turning the danmaku on there and
        // pressing back must carry the change to the small player, release the full-screen danmaku
        // view and clear getFullWindowPlayer.
        DanmakuVideoPlayer full = (DanmakuVideoPlayer) player.startWindowFullscreen(activity, true, true);
        idle(0);
        assertFalse(full.getDanmaKuShow());
        assertTrue(full.getDanmakuView().isPrepared());
        full.setDanmaKuShow(true);
        full.getBackButton().performClick();
        idle(0);
        assertTrue(player.getDanmaKuShow());
        assertTrue(player.getDanmakuView().isShown());
        assertFalse(full.getDanmakuView().isPrepared());
        assertNull(player.getFullWindowPlayer());
    }

    @Test
    public void liveHidesTheProgress() {
        // With progress off, the progress bar and both time labels are GONE; turning it back on
        // shows the bar again.
        player.setShowProgress(false);
        for (int id : new int[]{R.id.progress, R.id.current, R.id.total}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        player.setShowProgress(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
    }
}
