/*
 * Checks how BackgroundActivity colours its title bar from a Theme: one saved in Hawk applies as
 * soon as the activity is set up, and the server's replaces it once its request is answered. The
 * io scheduler is swapped for a TestScheduler, so requests wait until answer() runs them and the
 * main looper delivers the results. Inactive, missing and malformed themes fall back to fixed
 * colours.
 */
package com.soltelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.soltelor.bean.Theme;
import com.soltelor.fragment.me.UserAgreementFragment;
import com.library.base.ApiClient;
import com.library.base.activitys.BaseActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class BackgroundActivityTest {

    @Rule
    public ServerRule api = new ServerRule();
    private final TestScheduler io = new TestScheduler();

    @Before
    public void setUp() {
        // Every Schedulers.io() use now lands on the TestScheduler; tearDown restores the default
        // so later tests get a real io scheduler.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    /** Runs the queued requests, then their answers on the main thread. */
    private void answer() {
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BackgroundActivity launch() {
        Intent intent = BaseActivity.fragmentIntent(RuntimeEnvironment.getApplication(),
                BackgroundActivity.class, UserAgreementFragment.class, null);
        return Robolectric.buildActivity(BackgroundActivity.class, intent).setup().get();
    }

    private static int titleColor(BackgroundActivity activity) {
        // The title bar must carry a solid ColorDrawable; any other background fails this cast.
        return ((ColorDrawable) activity.getInflatedLayout().getBackground()).getColor();
    }

    @Test
    public void storedThemeAtOnceThenTheServersColourAndPicture() {
        Hawk.put("theme", ApiClient.getGson().fromJson("{\"active\":true,\"topColor\":\"80d13e38\"}", Theme.class));
        BackgroundActivity activity = launch();
        // An 8-digit topColor is read with its first two digits as alpha, as Color.parseColor does
        // for #80d13e38.
        assertEquals(Color.parseColor("#80d13e38"), titleColor(activity));
        assertEquals("用户协议", activity.getTitleView().getText().toString());

        // Until answer() runs, the stored colour shows; afterwards the server's theme wins, and
        // its picture loads separately, so the test waits for the toolbar drawable.
        answer();
        assertEquals(Color.parseColor("#1e88e5"), titleColor(activity));
        ServerRule.waitFor(() -> activity.getToolbarBackground().getDrawable() != null);
    }

    @Test
    public void inactiveAbsentOrOddThemeKeepsTheDefault() {
        int defaultColor = RuntimeEnvironment.getApplication().getColor(R.color.colorPrimary);
        // Editing the rule's server data changes the next theme response; with active false, the
        // primary colour stays.
        api.server.data.getAsJsonObject("theme").addProperty("active", false);
        BackgroundActivity inactive = launch();
        answer();
        assertEquals(defaultColor, titleColor(inactive));
        api.server.data.remove("theme");
        BackgroundActivity absent = launch();
        answer();
        assertEquals(defaultColor, titleColor(absent));

        // an active theme whose colour is neither 6 nor 8 digits gets the fixed red
        Hawk.put("theme", ApiClient.getGson().fromJson("{\"active\":true,\"topColor\":\"fff\"}", Theme.class));
        // No answer() here: the stored three-digit colour alone decides the title bar at launch.
        assertEquals(0xffd13e38, titleColor(launch()));
    }
}
