/*
 * Drives the CCNVodPlayer and CCNLivePlayer views under Robolectric through the Host rule, which
 * sets props on a view the way a host would. Host.play(n) advances playback by n seconds, as the
 * played-time labels show. Each event a view sends is recorded in host.events as a string such as
 * "1 onStart {}", in the order it was sent, and the asserts read that list. Each test ends after
 * destroy or drop, checking that later props, clicks and host lifecycle calls do not throw.
 */
package org.briteno.mobilelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.briteno.eyeshotapp.R;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayer;

import org.briteno.mobilelib.videoplayer.CCNLivePlayer;
import org.briteno.mobilelib.videoplayer.CCNVodPlayer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerViewTest {

    @Rule
    public Host host = new Host();

    /**
     * Newest recorded event; with no events, get(-1) throws IndexOutOfBoundsException.
     */
    private String last() {
        return host.events.get(host.events.size() - 1);
    }

    @Test
    public void vodPlaysAndActs() throws Exception {
        CCNVodPlayer view = host.createView("CCNVodPlayer");
        TXVodPlayer player = view.getVodPlayer();
        TextView played = view.findViewById(R.id.playedTimeTV);
        host.prop(view, "isMute", true);
        host.prop(view, "videoUrl", "http://127.0.0.1/clip.mp4");
        Host.play(3);
        assertTrue(player.isMute());
        // Loading must come before start, and both must come before any progress event.
        assertEquals(List.of("1 onLoading {}", "1 onStart {}"), host.events.subList(0, 2));
        // The reported duration=60 matches the 01:00 total label below, and process=3 is shown as
        // 00:03.
        assertTrue(last(), last().matches("1 onProgress \\{.*process=3.*}") && last().contains("duration=60"));
        assertEquals("00:03", played.getText().toString());
        assertEquals("01:00", ((TextView) view.findViewById(R.id.totalTimeTV)).getText().toString());

        // seek30 jumps to 30 s, so one more second reads 00:31.
        host.prop(view, "actionInfo", "seek30");
        Host.play(1);
        assertEquals("00:31", played.getText().toString());
        host.prop(view, "actionInfo", "pause");
        // A paused player does not advance during these five seconds, so the label keeps 00:31.
        Host.play(5);
        assertFalse(player.isPlaying());
        assertEquals("00:31", played.getText().toString());
        host.prop(view, "actionInfo", "resume");
        assertTrue(player.isPlaying());
        // The action and the full-screen button flip the same state: true first, then false.
        host.prop(view, "actionInfo", "toggleFullScreen");
        assertEquals("1 onFullChange {isFullScreen=true}", last());
        view.findViewById(R.id.btnFullScreen).performClick();
        assertEquals("1 onFullChange {isFullScreen=false}", last());
        view.findViewById(R.id.btnPlay).performClick();
        assertFalse(player.isPlaying());
        view.findViewById(R.id.btnPlay).performClick();
        assertTrue(player.isPlaying());
        SeekBar bar = view.findViewById(R.id.seekbar);
        bar.setProgress(10);
        // The bar's progress of 10 is reported as 10000 in the onSeek event.
        view.onStopTrackingTouch(bar);
        assertEquals("1 onSeek {progress=10000}", last());

        View toolbar = view.findViewById(R.id.toolbar);
        // A tap on the view toggles the toolbar; setting toolbarVisible to false hides it, and the
        // next tap shows it again.
        view.performClick();
        assertEquals(View.GONE, toolbar.getVisibility());
        view.performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        host.prop(view, "toolbarVisible", false);
        assertEquals(View.GONE, toolbar.getVisibility());
        view.performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        // Host pause stops playback and host resume starts it again.
        host.app.onHostPause();
        assertFalse(player.isPlaying());
        host.app.onHostResume(host.activity);
        assertTrue(player.isPlaying());
        // A fractional seek target is accepted; one second later the label reads 00:41.
        host.prop(view, "actionInfo", "seek40.6");
        Host.play(1);
        assertEquals("00:41", played.getText().toString());
        // "seek" with no number and a null action both leave playback running.
        host.prop(view, "actionInfo", "seek");
        host.prop(view, "actionInfo", null);
        assertTrue(player.isPlaying());
        // A raw -2301 player event reaches JS as onError carrying that code.
        view.onPlayEvent(player, -2301, new Bundle());
        assertTrue(last(), last().matches("1 onError \\{.*code=-2301.*}"));
        // destroy releases the player, so the getter returns null and the old instance no longer
        // plays.
        host.prop(view, "actionInfo", "destroy");
        assertNull(view.getVodPlayer());
        assertFalse(player.isPlaying());
        // After destroy these props and controls have no player to act on; they only need to not
        // throw.
        host.prop(view, "videoUrl", "http://127.0.0.1/other.mp4");
        host.prop(view, "isMute", false);
        view.findViewById(R.id.btnPlay).performClick();
        view.findViewById(R.id.btnFullScreen).performClick();
        view.onStartTrackingTouch(bar);
        view.onStopTrackingTouch(bar);
        host.drop(view);
        host.app.onHostDestroy();
    }

    @Test
    public void vodAutoPlayAndLoop() throws Exception {
        CCNVodPlayer once = host.createView("CCNVodPlayer");
        // With autoPlay off, the URL only produces onLoading, and nothing plays until the seek
        // below starts playback.
        host.prop(once, "autoPlay", false);
        host.prop(once, "videoUrl", "http://127.0.0.1/clip.mp4");
        Host.play(2);
        assertFalse(once.getVodPlayer().isPlaying());
        assertEquals(List.of("1 onLoading {}"), host.events);
        host.prop(once, "actionInfo", "seek58");
        Host.play(1);
        assertEquals("1 onStart {}", host.events.get(1));
        // 58 s plus 4 s passes the 60 s end, so onEnd is sent and the player stops.
        Host.play(3);
        assertTrue(host.events.contains("1 onEnd {}"));
        assertFalse(once.getVodPlayer().isPlaying());

        // Events from this second view carry the number 2.
        CCNVodPlayer looping = host.createView("CCNVodPlayer");
        host.prop(looping, "loop", true);
        host.prop(looping, "videoUrl", "http://127.0.0.1/clip.mp4");
        host.prop(looping, "actionInfo", "seek58");
        // With loop on, 58 s plus 4 s wraps past the end and restarts, so the label reads 00:02
        // and playback continues.
        Host.play(4);
        assertTrue(host.events.contains("2 onEnd {}"));
        assertTrue(looping.getVodPlayer().isPlaying());
        assertEquals("00:02", ((TextView) looping.findViewById(R.id.playedTimeTV)).getText().toString());
    }

    @Test
    public void livePlaysOnlyRtmpOrFlv() throws Exception {
        CCNLivePlayer view = host.createView("CCNLivePlayer");
        TXLivePlayer player = view.getLivePlayer();
        // An http .mp4 live URL is rejected with two events, error=invalidUrl and then
        // code=errorUrl, and nothing plays.
        host.prop(view, "liveUrl", "http://127.0.0.1/live/a.mp4");
        Host.play(1);
        assertEquals(2, host.events.size());
        assertTrue(host.events.get(0).contains("error=invalidUrl"));
        assertTrue(host.events.get(1).contains("code=errorUrl"));
        assertFalse(player.isPlaying());
        host.prop(view, "liveUrl", "rtmp://127.0.0.1/live/a");
        Host.play(1);
        assertEquals("1 onStart {}", last());
        // An https .flv URL with a query is accepted, so the list holds 2 error events and 2
        // onStart events.
        host.prop(view, "liveUrl", "https://127.0.0.1/live/a.flv?k=1");
        Host.play(1);
        assertEquals(4, host.events.size());
        assertEquals("1 onStart {}", last());

        host.prop(view, "actionInfo", "pause");
        assertFalse(player.isPlaying());
        host.prop(view, "actionInfo", "resume");
        assertTrue(player.isPlaying());
        view.findViewById(R.id.btnPlay).performClick();
        assertFalse(player.isPlaying());
        // Host resume restarts the player even though the play button had paused it.
        host.app.onHostResume(host.activity);
        assertTrue(player.isPlaying());
        host.prop(view, "actionInfo", "toggleFullScreen");
        assertEquals("1 onFullChange {isFullScreen=true}", last());
        view.findViewById(R.id.btnFullScreen).performClick();
        assertEquals("1 onFullChange {isFullScreen=false}", last());
        // 2006 maps to onEnd. -2301 adds no different event here, unlike on the vod view, while
        // -2302 gives onError.
        view.onPlayEvent(2006, null);
        assertEquals("1 onEnd {}", last());
        view.onPlayEvent(-2301, null);
        assertEquals("1 onEnd {}", last());
        view.onPlayEvent(-2302, null);
        assertTrue(last(), last().matches("1 onError \\{.*code=-2302.*}"));

        host.prop(view, "actionInfo", "destroy");
        assertNull(view.getLivePlayer());
        assertFalse(player.isPlaying());
        host.prop(view, "liveUrl", "rtmp://127.0.0.1/live/b");
        view.findViewById(R.id.btnPlay).performClick();
        host.drop(view);
        host.app.onHostDestroy();
    }

    /**
     * Dropped views must leave their players stopped, even after a later host resume.
     */
    @Test
    public void droppedViewsStopTheirPlayers() throws Exception {
        CCNVodPlayer vod = host.createView("CCNVodPlayer");
        CCNLivePlayer live = host.createView("CCNLivePlayer");
        TXVodPlayer vodPlayer = vod.getVodPlayer();
        TXLivePlayer livePlayer = live.getLivePlayer();
        host.prop(vod, "videoUrl", "http://127.0.0.1/clip.mp4");
        host.prop(live, "liveUrl", "rtmp://127.0.0.1/live/a");
        Host.play(2);
        host.drop(vod);
        host.drop(live);
        host.app.onHostResume(host.activity);
        assertFalse(vodPlayer.isPlaying());
        assertFalse(livePlayer.isPlaying());
    }
}
