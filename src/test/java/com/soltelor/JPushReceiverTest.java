/*
 * Drives the push receiver through real broadcasts and checks which activity it starts. Each
 * broadcast carries a JSON payload and the registration id "reg-1". An opened notification with a
 * well-formed payload must start MainActivity as a new task, carrying the parsed extras. A broken
 * payload, or any other action, starts nothing and only writes to the log.
 */
package com.soltelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends the broadcast, idles the main looper so the receiver has run, and answers the activity
     * it started, or null when it started none.
     */
    private Intent push(String action, String extra) {
        Intent intent = new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra)
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedNotificationStartsMainWithTheParsedExtras() {
        Intent started = push(JPushInterface.ACTION_NOTIFICATION_OPENED,
                "{\"articleId\":\"12\",\"articleContentType\":\"2\",\"articleTitle\":\"t\"}");
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // A receiver's context is not an activity, so starting one from it needs the new-task
        // flag.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        JPushReceiver.Extras<?> extras = (JPushReceiver.Extras<?>) started.getSerializableExtra(JPushReceiver.MESSAGE_KEY);
        assertEquals("12", extras.getArticleId());
        assertEquals("2", extras.getArticleContentType());
    }

    @Test
    public void malformedPayloadOpensNothingAndOtherActionsAreLogged() {
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{not json"));
        // The registration action without a payload starts nothing; its registration id must
        // appear in the log instead.
        assertNull(push(JPushInterface.ACTION_REGISTRATION_ID, null));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("reg-1")));
    }
}
