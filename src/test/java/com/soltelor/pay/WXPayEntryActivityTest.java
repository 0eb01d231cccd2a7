/*
 * Tests WXPayEntryActivity, the runner a fragment starts for result with either a WeChat order or
 * an Alipay order string. The runner finishes with RESULT_OK and an intent that names the channel
 * and the outcome. setUp hosts a PayingFragment as the caller, and runner() builds the activity
 * from the intent that caller started. WeChat is missing by default; one test replaces
 * WXAPIFactory with a shadow whose proxy records the PayReq in sent. For Alipay, PayTask must run
 * only when the io TestScheduler is triggered, and its answer must reach the runner through the
 * main looper.
 */
package com.soltelor.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;
import com.library.base.ApiClient;
import com.library.base.fragments.BaseFragment;
import com.soltelor.R;
import com.soltelor.ServerRule;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /** A screen that pays, as the live room's pay sheet does. */
    public static class PayingFragment extends BaseFragment {
        @Override
        public int getLayoutId() {
            return R.layout.content_text;
        }
    }

    /**
     * Set by the proxy's sendReq and polled by the test, so it is volatile and the write is seen
     * from any thread; each round resets it to null.
     */
    static volatile PayReq sent;

    /** The test's own WeChat on the device: installed, takes every request. */
    @Implements(WXAPIFactory.class)
    public static class WeChatInstalled {
        @Implementation
        public static IWXAPI createWXAPI(Context context, String appId) {
            // Every IWXAPI call made through the proxy returns true except handleIntent, which
            // returns false, so install checks such as isWXAppInstalled pass and the start intent
            // counts as not handled, leaving the runner to wait for onResp.
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                    (api, method, args) -> {
                        if (method.getName().equals("sendReq")) {
                            sent = (PayReq) args[0];
                        }
                        return !method.getName().equals("handleIntent");
                    });
        }
    }

    private final TestScheduler io = new TestScheduler();
    private FragmentActivity host;
    private PayingFragment caller;

    @Before
    public void setUp() {
        // Sends all work scheduled on Schedulers.io() to the TestScheduler, so PayTask runs only
        // at triggerActions; tearDown removes the handler so later tests get the real scheduler.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        caller = new PayingFragment();
        host.getSupportFragmentManager().beginTransaction().add(caller, "pay").commitNow();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.setIoSchedulerHandler(null);
        // Clears the canned PayTask answer so it cannot leak into another test.
        PayTask.answerForTests(null);
    }

    private WeChatPay order() {
        // Parsed with the app's own Gson, so these keys must match WeChatPay's serialized names.
        return ApiClient.getGson().fromJson("{\"partnerid\":\"1900\",\"prepayid\":\"wx201\",\"noncestr\":\"n1\","
                + "\"timestamp\":\"1700000000\",\"package\":\"Sign=WXPay\",\"sign\":\"S1\"}", WeChatPay.class);
    }

    /** Starts the runner with the intent the caller asked for. */
    private ActivityController<WXPayEntryActivity> runner() {
        // Takes the next launch from the queue, so each pay call must be followed by exactly one
        // runner() call.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(WXPayEntryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent);
    }

    private static void assertResult(Activity pay, String channel, String result) {
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        Intent data = shadowOf(pay).getResultIntent();
        assertEquals(channel, data.getStringExtra(WXPayEntryActivity.EXTRA_PAY_CHANNEL));
        assertEquals(result, data.getStringExtra(WXPayEntryActivity.EXTRA_PAY_RESULT));
    }

    @Test
    public void weChatPayWithoutWeChatReportsInvalid() {
        WXPayEntryActivity.payWithWeChat(caller, order(), PayProduct.PAY_WX);
        // With no shadow installed, WeChat counts as absent and the runner finishes at once with
        // RESULT_INVALID.
        assertResult(runner().setup().get(), PayProduct.PAY_WX, WXPayEntryActivity.RESULT_INVALID);
    }

    @Test
    @Config(shadows = WeChatInstalled.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi")
    public void weChatPaySendsTheOrderAndReportsWeChatsAnswer() {
        // errCode 0 gives success, -2 gives cancel, and other codes such as -1 and -5 give fail.
        int[] codes = {0, -2, -1, -5};
        String[] results = {"success", "cancel", "fail", "fail"};
        for (int i = 0; i < codes.length; i++) {
            sent = null;
            WXPayEntryActivity.payWithWeChat(caller, order(), PayProduct.PAY_WX);
            WXPayEntryActivity pay = runner().setup().get();
            ServerRule.waitFor(() -> sent != null);
            assertEquals("wx201", sent.prepayId);
            assertEquals("Sign=WXPay", sent.packageValue);
            assertEquals("1900", sent.partnerId);
            // The runner stays open until WeChat's answer comes through onResp.
            assertFalse(pay.isFinishing());

            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            pay.onResp(resp);
            assertResult(pay, PayProduct.PAY_WX, results[i]);
        }
    }

    @Test
    public void alipayHandsTheOrderToPayTaskOnIoAndReportsItsAnswer() {
        // A null PayTask answer counts as cancel, "4000" as fail and "9000" as success.
        String[] answers = {null, "4000", "9000"};
        String[] results = {"cancel", "fail", "success"};
        for (int i = 0; i < answers.length; i++) {
            PayTask.answerForTests(answers[i]);
            WXPayEntryActivity.payWithAlipay(caller, "order" + i, PayProduct.PAY_ALIPAY);
            WXPayEntryActivity pay = runner().setup().get();
            // Each round uses a new order string, so a value left over from the previous round
            // cannot satisfy this check before the io work has run.
            assertNotEquals("order" + i, PayTask.lastOrder());
            io.triggerActions();
            assertEquals("order" + i, PayTask.lastOrder());
            // The outcome is posted to the main thread, so the looper must idle before the runner
            // has finished.
            shadowOf(Looper.getMainLooper()).idle();
            assertResult(pay, PayProduct.PAY_ALIPAY, results[i]);
        }
    }

    @Test
    public void backReportsCancelAndAStartWithoutChannelWaits() {
        WXPayEntryActivity.payWithAlipay(caller, "order", PayProduct.PAY_ALIPAY);
        WXPayEntryActivity pay = runner().setup().get();
        // Back finishes with cancel for the channel the runner was started with.
        pay.onBackPressed();
        assertResult(pay, PayProduct.PAY_ALIPAY, WXPayEntryActivity.RESULT_CANCEL);

        // as the WeChat SDK starts it, with its own intent and no channel
        ActivityController<WXPayEntryActivity> bare = Robolectric.buildActivity(WXPayEntryActivity.class).setup();
        // A later intent that carries no channel must neither finish the runner nor set a result.
        bare.newIntent(new Intent());
        assertFalse(bare.get().isFinishing());
        assertNull(shadowOf(bare.get()).getResultIntent());
    }
}
