/*
 * Checks CCNFileDownload's downloadFile against Host's local server: the events it sends to JS,
 * the file it writes, and when and from where the installer is opened. download clears the events,
 * calls the method as JS would, and waits until the latest wake lock is no longer held, which the
 * tests take as the end of the task. It then returns a copy of the events, so events added later
 * do not change what the test inspects.
 */
package org.briteno.mobilelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.soltelor.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {

    @Rule
    public Host host = new Host();

    /** Downloads through the module as JS would and answers the events, once the task has ended. */
    private List<String> download(String url, File file, boolean installApp) throws Exception {
        host.events.clear();
        host.call("CCNFileDownload", "downloadFile", url, file.getPath(), installApp);
        ServerRule.waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
        return List.copyOf(host.events);
    }

    @Test
    public void downloadsServedFileThenOpensInstaller() throws Exception {
        File file = new File(host.activity.getFilesDir(), "down/app.apk");
        List<String> events = download(host.url + "app.apk", file, false);
        assertEquals("downloadEvent {code=1, msg=开始下载文件}", events.get(0));
        assertEquals("downloadEvent {code=2, progress=100, msg=正在下载文件}", events.get(events.size() - 2));
        assertEquals("downloadEvent {code=3, msg=下载文件完成}", events.get(events.size() - 1));
        // Every event between the start and end events must carry a strictly larger number than
        // the one before; the regex pulls out the digits after "progress=".
        int last = 0;
        for (String e : events.subList(1, events.size() - 1)) {
            int progress = Integer.parseInt(e.replaceAll(".*progress=(\\d+).*", "$1"));
            assertTrue(progress > last);
            last = progress;
        }
        // More than four events means at least two progress updates besides the final 100.
        assertTrue(events.size() > 4);
        // Host serves app.apk as 50,000 zero bytes.
        assertEquals(50_000, file.length());
        // With installApp false, no activity may be started.
        assertNull(shadowOf(host.activity).getNextStartedActivity());

        download(host.url + "app.apk", file, true);
        Intent installer = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(file), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());

        // the app goes to the background before the file is in: the app itself opens the installer
        host.call("CCNFileDownload", "downloadFile", host.url + "app.apk", file.getPath(), true);
        // Destroying the host before the file is in leaves no activity to start from, so the
        // installer intent is expected on the application instead.
        host.app.onHostDestroy();
        ServerRule.waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(Uri.fromFile(file), shadowOf(host.activity.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void failuresGiveErrorEventsAndNoInstaller() throws Exception {
        File file = new File(host.activity.getFilesDir(), "app.apk");
        assertEquals(List.of("downloadEvent {code=1, msg=开始下载文件}", "downloadEvent {code=-1, msg=访问文件失败}"),
                download(host.url + "missing.apk", file, true));
        // Host sends "/chunked" with no Content-Length, which must give code -2.
        assertEquals("downloadEvent {code=-2, msg=获取文件大小失败}", download(host.url + "chunked", file, true).get(1));
        int closed;
        // Binding port 0 and closing the socket yields a port that is almost surely unused, so the
        // connection is refused and the message starts with ConnectException.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        List<String> events = download("http://127.0.0.1:" + closed + "/app.apk", file, true);
        assertEquals(2, events.size());
        assertTrue(events.get(1), events.get(1).startsWith("downloadEvent {code=-3, msg=java.net.ConnectException"));
        assertNull(shadowOf(host.activity).getNextStartedActivity());
        // After a failure, the target file must not be left on disk.
        assertFalse(file.exists());
    }
}
