/*
 * Drives the feedback screen against the test server from ServerRule. A blank submission must be
 * refused on the device with a toast, and nothing may be stored. A real submission is trimmed,
 * stored together with the login token, and closes the screen. The second test covers the server
 * refusing a request made with no token, where both the screen and the typed text must stay.
 */
package com.soltelor.me;

import static com.soltelor.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.EditText;

import com.soltelor.BackgroundActivity;
import com.soltelor.R;
import com.soltelor.ServerRule;
import com.soltelor.fragment.me.ReportFragment;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {

    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void feedbackIsStoredWithTheUsersTokenAndTheScreenCloses() {
        Me.login(api.server, "token-1");
        BackgroundActivity activity = Me.open(ReportFragment.class, null);
        EditText content = activity.findViewById(R.id.content);

        // Three spaces count as empty, so the content is trimmed before the emptiness check, and
        // the server's data never gains a "feedback" key.
        content.setText("   ");
        activity.findViewById(R.id.submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(api.server.data.has("feedback"));

        // The spaces around the text must be gone in the stored content.
        content.setText(" 希望增加夜间模式 ");
        shadowOf(Looper.getMainLooper()).idle();   // the debounced button takes clicks again
        activity.findViewById(R.id.submit).performClick();
        waitFor(activity::isFinishing);
        // The feedback is read from the first element of the server's "feedback" array, so this
        // login must be the first to submit in the test.
        JsonObject feedback = api.server.data.getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("希望增加夜间模式", feedback.get("content").getAsString());
        assertEquals("token-1", feedback.get("token").getAsString());
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRejectedFeedbackKeepsTheScreenAndText() {
        // nobody logged in: the server refuses
        BackgroundActivity activity = Me.open(ReportFragment.class, null);
        EditText content = activity.findViewById(R.id.content);
        content.setText("你好");
        activity.findViewById(R.id.submit).performClick();
        // A refusal shows only as the toast with the server's answer, so the test waits on that
        // text rather than on the activity finishing.
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("你好", content.getText().toString());
    }
}
