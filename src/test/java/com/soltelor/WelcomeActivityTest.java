/*
 * Checks the welcome screen. On first launch it shows the protocol dialog: its links open the
 * agreement and policy texts, its cancel button exits the app, and its ok button is stored in Hawk
 * so later launches go straight to the splash. The splash loads banners and a theme from the test
 * server into Hawk and counts down three seconds. It starts MainActivity exactly once, whether
 * through the countdown, the skip button, or an empty or failed banner answer. A TestScheduler
 * replaces the computation scheduler, so the countdown moves only when the test advances the
 * clock.
 */
package com.soltelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.bean.AD;
import com.soltelor.fragment.me.PrivacyPolicyFragment;
import com.soltelor.fragment.me.UserAgreementFragment;
import com.google.gson.JsonArray;
import com.library.base.activitys.BaseActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Rule
    public ServerRule api = new ServerRule();
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void tearDown() {
        // Resets the handler so later tests get the real computation scheduler again.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    private WelcomeActivity launch() {
        // setup() runs the activity up to resumed, so the dialog or the splash is already showing
        // when launch returns.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        return controller.get();
    }

    private TextView skip(WelcomeActivity activity) {
        return activity.findViewById(R.id.skip);
    }

    @Test
    public void firstLaunchShowsProtocolWhoseLinksOpenTheTexts() {
        WelcomeActivity activity = launch();
        TextView content = activity.findViewById(R.id.content);
        assertTrue(content.isShown());
        Spanned text = (Spanned) content.getText();
        // Characters 128 to 134 hold the agreement link text, and offset 130 falls inside its
        // span; the policy link follows, covering 137.
        assertEquals("《用户协议》", text.subSequence(128, 134).toString());

        text.getSpans(130, 131, ClickableSpan.class)[0].onClick(content);
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackgroundActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(UserAgreementFragment.class.getName(), agreement.getStringExtra(BaseActivity.EXTRA_FRAGMENT));
        text.getSpans(137, 138, ClickableSpan.class)[0].onClick(content);
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyFragment.class.getName(), policy.getStringExtra(BaseActivity.EXTRA_FRAGMENT));

        // Building the host from the policy intent checks the far side of the link: the title and
        // the text taken from the string resource.
        BackgroundActivity host = Robolectric.buildActivity(BackgroundActivity.class, policy).setup().get();
        assertEquals("隐私政策", host.getTitleView().getText().toString());
        assertEquals(host.getString(R.string.privacy_policy_content),
                ((TextView) host.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void cancelExitsTheApp() {
        WelcomeActivity activity = launch();
        SecurityManager before = System.getSecurityManager();
        int[] status = {-1};
        // The replacement records the exit code and throws, so System.exit hands control back to
        // the test instead of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }

            // Allowing every other permission check lets the test run under this manager and lets
            // the finally block restore the old one, since setSecurityManager is itself a checked
            // permission.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            activity.findViewById(R.id.cancel).performClick();
        } catch (SecurityException expected) {
            // System.exit was asked for
        } finally {
            // Restored in finally so later tests never run under the trapping manager, even when
            // the click does not throw.
            System.setSecurityManager(before);
        }
        assertEquals(0, status[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void okStoresTheChoiceAndALaterLaunchSkipsTheDialog() {
        WelcomeActivity activity = launch();
        activity.findViewById(R.id.ok).performClick();
        assertTrue(Hawk.get("protocol", false));
        // The dialog's content view is gone once the splash has taken over, and only then does the
        // countdown label show its first value.
        ServerRule.waitFor(() -> activity.findViewById(R.id.content) == null);
        assertEquals("3s跳过", skip(activity).getText().toString());

        WelcomeActivity later = launch();
        assertNull(later.findViewById(R.id.content));
        assertTrue(skip(later).isShown());
    }

    @Test
    public void splashStoresBannersAndThemeCountsDownAndGoesToMainOnce() {
        Hawk.put("protocol", true);
        WelcomeActivity first = launch();
        // Banners and theme arrive through a background request, so the test polls until both keys
        // are stored.
        ServerRule.waitFor(() -> Hawk.contains("banner") && Hawk.contains("theme"));
        List<AD> banners = Hawk.get("banner");
        assertEquals(2, banners.size());
        assertTrue(banners.get(0).getAdPic().endsWith("img/banner1.png"));

        assertEquals("3s跳过", skip(first).getText().toString());
        // Each one-second advance fires one tick of the countdown, and waitFor idles until the
        // label shows it. Before the third tick, nothing has been started.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        ServerRule.waitFor(() -> skip(first).getText().toString().equals("2s跳过"));
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        ServerRule.waitFor(() -> skip(first).getText().toString().equals("1s跳过"));
        assertNull(shadowOf(first).getNextStartedActivity());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        ServerRule.waitFor(first::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // MainActivity was already started by the countdown, so a later skip click starts nothing
        // more.
        skip(first).performClick();
        assertNull(shadowOf(first).getNextStartedActivity());

        // the next launch shows one of the stored banners
        WelcomeActivity second = launch();
        // The second launch takes its image from the stored banners; the image loads
        // asynchronously, hence the wait for a drawable.
        ImageView banner = second.findViewById(R.id.splash_image);
        ServerRule.waitFor(() -> banner.getDrawable() != null);
        skip(second).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyOrFailedBannerAnswerGoesStraightOn() {
        Hawk.put("protocol", true);
        // An empty banner array makes the splash finish at once. The clock is never advanced, so
        // this does not come from the countdown.
        api.server.data.add("banners", new JsonArray());
        WelcomeActivity empty = launch();
        ServerRule.waitFor(empty::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

        api.server.data.remove("banners");   // the server then answers with an error
        WelcomeActivity failed = launch();
        ServerRule.waitFor(failed::isFinishing);
        // Even after an error answer, the splash still starts the next screen.
        assertNotNull(shadowOf(failed).getNextStartedActivity());
    }

    @Test
    public void checkUpdateComparesTheServersVersionWithTheApps() {
        Hawk.put("protocol", true);
        WelcomeActivity activity = launch();
        TextView result = activity.findViewById(R.id.update_status);
        activity.checkUpdate();
        ServerRule.waitFor(() -> result.getText().toString().equals("新版本: 1.1.0"));

        // Setting the server's version id to "1" makes it no newer than the app's version, so the
        // check reports the latest version.
        api.server.data.getAsJsonObject("version").addProperty("id", "1");
        activity.checkUpdate();
        ServerRule.waitFor(() -> result.getText().toString().equals("检查结果: 最新版本"));

        // With the server stopped the request fails, and the result text reports a failed check.
        api.server.stop();
        activity.checkUpdate();
        ServerRule.waitFor(() -> result.getText().toString().equals("检查结果: 检查失败"));
    }
}
