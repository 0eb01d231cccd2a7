/*
 * Runs the library once through Host and prints what it sees instead of asserting anything. It
 * lists the registered modules and view managers and downloads the served app.apk. It then renders
 * an HtmlView with an inline and a served picture and drives a VOD player and a live player
 * through props and buttons. Finally it prints every line collected in host.events.
 */
package org.briteno.mobilelib;

import android.widget.TextView;

import com.briteno.eyeshotapp.R;
import com.soltelor.ServerRule;

import org.briteno.mobilelib.videoplayer.CCNLivePlayer;
import org.briteno.mobilelib.videoplayer.CCNVodPlayer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;

/**
 * Does a React Native host's part once and prints each event the library sends to JS:
 * mvn -B -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Rule
    public Host host = new Host();

    @Test
    public void run() throws Exception {
        System.out.println("modules " + host.modules.keySet() + ", views " + host.managers.keySet());
        File apk = new File(host.activity.getFilesDir(), "app.apk");
        host.call("CCNFileDownload", "downloadFile", host.url + "app.apk", apk.getPath(), false);
        // The download counts as ended once the latest wake lock is released, the same signal
        // FileDownloadTest waits for.
        ServerRule.waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
        System.out.println("downloaded " + apk.length() + " bytes to " + apk);

        TextView html = host.createView("CCNHtmlView");
        host.prop(html, "htmlString", "<b>Hello</b> <i>world</i> <img src=\"data:image/png;base64," + Host.PNG + "\"/>"
                + " <img src=\"" + host.url + "pic.png\"/>");
        // One second of main looper clock lets queued main-thread work run before the view's text
        // is printed.
        Host.play(1);
        System.out.println("html view shows: " + html.getText());

        CCNVodPlayer vod = host.createView("CCNVodPlayer");
        host.prop(vod, "isMute", true);
        host.prop(vod, "loop", true);
        host.prop(vod, "videoUrl", "http://127.0.0.1/clip.mp4");
        Host.play(2);
        // Each action is followed by a second of looper time, so its main-thread work runs before
        // the next value replaces the prop.
        for (String action : new String[]{"seek30", "pause", "resume", "toggleFullScreen"}) {
            host.prop(vod, "actionInfo", action);
            Host.play(1);
        }
        vod.findViewById(R.id.btnPlay).performClick();
        vod.findViewById(R.id.btnFullScreen).performClick();
        host.prop(vod, "actionInfo", "destroy");

        CCNLivePlayer live = host.createView("CCNLivePlayer");
        // Setting liveUrl twice, first to an mp4 address and then to an rtmp one, makes the player
        // change source.
        host.prop(live, "liveUrl", "http://127.0.0.1/live/a.mp4");
        host.prop(live, "liveUrl", "rtmp://127.0.0.1/live/a");
        Host.play(1);
        // These actions are set one after another, with no idling in between.
        for (String action : new String[]{"pause", "resume", "toggleFullScreen", "destroy"}) {
            host.prop(live, "actionInfo", action);
        }
        System.out.println("events sent to JS (view events start with the view's tag):");
        host.events.forEach(System.out::println);
    }
}
