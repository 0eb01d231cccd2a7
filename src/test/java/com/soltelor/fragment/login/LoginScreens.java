/*
 * Base class for Robolectric login tests. Every RxJava io() scheduling goes to one TestScheduler,
 * so network requests stay queued until answer() runs them and then drains the main looper for
 * their callbacks. open() builds a BackgroundActivity that hosts a fragment, records its
 * controller in controllers so later lifecycle steps can be driven, and answers the startup
 * requests. login() fills in and submits the login form on a fresh screen. assertSignedIn finds
 * the screen's controller in controllers, so it only works on screens opened through open or
 * registered there by hand.
 */
package com.soltelor.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.library.base.AccountUtils;
import com.library.base.activitys.BaseActivity;
import com.orhanobut.hawk.Hawk;
import com.soltelor.BackgroundActivity;
import com.soltelor.ServerRule;
import com.soltelor.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The login screens as the app opens them, against the API stand-in; requests run when a test answers. */
public abstract class LoginScreens {

    @Rule
    public ServerRule api = new ServerRule();
    /**
     * One scheduler for all requests of a test; nothing on it runs until triggerActions is called.
     */
    private final TestScheduler io = new TestScheduler();
    /**
     * Keyed by activity instance, so assertSignedIn can reach the controller of any screen a test
     * opened, including screens that subclasses register themselves.
     */
    final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    @Before
    public void runRequestsOnAnswer() {
        // The handler is global RxJava state, so tearDown must reset it or later tests would keep
        // queuing on this scheduler.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    /** Runs the queued requests, then their answers on the main thread. */
    void answer() {
        // Requests run first because their results are posted to the main looper, which idle then
        // drains.
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    BackgroundActivity open(Class<? extends Fragment> fragment) {
        return open(BaseActivity.fragmentIntent(RuntimeEnvironment.getApplication(), BackgroundActivity.class, fragment, null));
    }

    BackgroundActivity open(Intent intent) {
        // setup() drives create, start and resume, so the fragment's startup requests are already
        // queued when answer runs.
        ActivityController<BackgroundActivity> controller = Robolectric.buildActivity(BackgroundActivity.class, intent).setup();
        controllers.put(controller.get(), controller);
        answer();
        return controller.get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks, then idles so that the next click is taken. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    BackgroundActivity login(String phone, String password) {
        // Each call opens a new login screen, so one test can log in several times and check each
        // screen on its own.
        BackgroundActivity activity = open(LoginFragment.class);
        type(activity, com.soltelor.R.id.phone, phone);
        type(activity, com.soltelor.R.id.password, password);
        click(activity, com.soltelor.R.id.login);
        // click only idles the main looper; the login request waits on the io scheduler until this
        // call.
        answer();
        return activity;
    }

    /** The screen closed with RESULT_OK, the server's token and user are kept, and the push id reached the server (after the screen's end). */
    void assertSignedIn(Activity screen) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String token = AccountUtils.getToken();
        assertNotNull(token);
        assertEquals(token, Hawk.<User>get("user").getToken());
        // The controller comes from controllers, so a screen that was never registered there gives
        // a NullPointerException here; answer then runs whatever the teardown queued.
        controllers.get(screen).pause().stop().destroy();
        answer();
        // Only the first registration is read, so exactly one sign-in per test is expected to
        // reach this check.
        JsonObject push = api.server.data.getAsJsonArray("pushRegistrations").get(0).getAsJsonObject();
        assertEquals(JPushInterface.getRegistrationID(screen), push.get("registrationId").getAsString());
        assertEquals(token, push.get("token").getAsString());
    }
}
