/*
 * Exercises the live room's chat fragment with two rules: ServerRule answers HTTP and publishes
 * messages, and BrokerRule runs the MQTT broker the fragment connects to. open() hosts
 * LiveCommentFragment for room 1 and waits until the broker has seen the fragment subscribe, so
 * later publishes reach it. Tests then publish to topics prefixed with the room id, and poll with
 * waitFor until the RecyclerView or the LiveViewModel shared with the activity reflects them.
 * row() forces a layout so the position it reads has a bound view holder, and close() destroys the
 * activity after each test.
 */
package com.soltelor.live;

import static com.soltelor.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.library.base.AccountUtils;
import com.library.base.activitys.BaseActivity;
import com.soltelor.App;
import com.soltelor.BackgroundActivity;
import com.soltelor.R;
import com.soltelor.ServerRule;
import com.soltelor.bean.LiveDetail;
import com.soltelor.bean.User;
import com.soltelor.fragment.live.LiveCommentFragment;
import com.soltelor.fragment.live.LiveViewModel;
import com.soltelor.fragment.login.LoginFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The room's chat tab against the API stand-in and a Moquette broker. */
@RunWith(RobolectricTestRunner.class)
public class LiveCommentFragmentTest {

    @Rule
    public ServerRule api = new ServerRule();
    @Rule
    public BrokerRule broker = new BrokerRule();
    /**
     * Kept so close can destroy the activity; it stays null if a test never calls open.
     */
    private ActivityController<BackgroundActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Builds a message payload in JSON. nickName is the fixed prefix plus the id, so id 8 gives
     * the name seen in the gift row below.
     */
    static String message(String type, long id, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("contentType", type);
        m.addProperty("contentId", id);
        m.addProperty("content", content);
        m.addProperty("nickName", "观众" + id);
        return m.toString();
    }

    private BackgroundActivity open() {
        LiveDetail live = new LiveDetail();
        live.setId(1L);
        Bundle args = new Bundle();
        // The room id 1 set here is the prefix of every topic the tests publish to, such as 1TG.
        args.putSerializable(LiveCommentFragment.LIVEDATA, live);
        Intent intent = BaseActivity.fragmentIntent(RuntimeEnvironment.getApplication(), BackgroundActivity.class,
                LiveCommentFragment.class, args);
        controller = Robolectric.buildActivity(BackgroundActivity.class, intent).setup();
        // Waiting for this subscription means messages published after open are delivered instead
        // of lost.
        waitFor(() -> broker.subscribed.contains("sjbjliveonline"));
        return controller.get();
    }

    private static RecyclerView list(BackgroundActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    private static RecyclerView scrollTo(BackgroundActivity activity, int position) {
        RecyclerView list = list(activity);
        list.scrollToPosition(position);
        // An explicit measure and layout at 480 by 800 binds the rows near the scrolled-to
        // position, so findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The text of a row's content, or the footer's text. */
    private static String row(BackgroundActivity activity, int position) {
        RecyclerView list = scrollTo(activity, position);
        View view = list.findViewHolderForAdapterPosition(position).itemView;
        TextView text = view.findViewById(R.id.content);
        // A row without a content view is the footer, read through footer_text, or another row
        // type, read through message.
        if (text == null) {
            text = view.findViewById(view.findViewById(R.id.footer_text) != null ? R.id.footer_text : R.id.message);
        }
        return text.getText().toString();
    }

    private static void signIn() {
        AccountUtils.saveToken("token-1");
        App.setUser(new com.google.gson.Gson().fromJson("{\"id\":1,\"nickName\":\"测试用户\"}", User.class));
    }

    @Test
    public void historyLoadsInPagesNewestFirstWithItsFooter() {
        // The list returned by topic is the server's stored history for 1TG, which the fragment
        // loads page by page.
        JsonArray history = api.server.topic("1TG");
        for (int i = 0; i < 25; i++) {
            history.add(message("msg", i, "消息" + i));
        }
        BackgroundActivity activity = open();
        // 21 items are the first page of 20 messages plus the footer. Newest comes first, so
        // position 0 holds message 24.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 21);
        assertEquals("消息24", row(activity, 0));
        assertEquals("放开手...", row(activity, 20));

        // Scrolling far past the end loads the next page of the remaining 5 messages: 26 items are
        // 25 messages plus the footer, with the oldest at 24 and the hidden footer at 25.
        scrollTo(activity, 0).scrollBy(0, 100_000);
        waitFor(() -> list(activity).getAdapter().getItemCount() == 26);
        assertEquals("消息0", row(activity, 24));
        assertEquals("没有更多了", row(activity, 25));
        assertEquals(View.GONE, list(activity).findViewHolderForAdapterPosition(25).itemView.getVisibility());
    }

    @Test
    public void failedPageOffersToLoadAgain() {
        // Port 1 on loopback refuses connections, so the first page fails and the footer offers to
        // load again.
        System.setProperty(com.library.base.ApiClient.BASE_URL_KEY, "http://127.0.0.1:1/");
        BackgroundActivity activity = open();
        waitFor(() -> "点击加载更多".equals(row(activity, 0)));
    }

    @Test
    public void mqttMessagesAreAddedRemovedAndCountedAndPassedToTheRoom() {
        BackgroundActivity activity = open();
        LiveViewModel model = new ViewModelProvider(activity).get(LiveViewModel.class);
        api.server.publish("1TG", message("msg", 7, "大家好"));
        // The replace appends presentName and presentNum before the closing brace, so they sit in
        // the same JSON object.
        api.server.publish("1TG", message("present", 8, null).replace("}", ",\"presentName\":\"鲜花\",\"presentNum\":\"2\"}"));
        waitFor(() -> list(activity).getAdapter().getItemCount() == 3);
        // Newest first, so the gift is row 0; its text combines nickname, count and gift name.
        assertEquals("观众8送出了2鲜花", row(activity, 0));
        assertEquals("大家好", row(activity, 1));
        assertEquals("鲜花", model.getGiftDetail().getValue().getPresentName());

        // The DEL topic removes the message with contentId 7, leaving the gift row and the footer.
        api.server.publish("1DEL", message("msg", 7, null));
        api.server.publish("1ONLINE", message("online", 1, "12"));
        api.server.publish("1UPVOTER", message("upvoter", 2, "30"));
        // The TWTG payload has its own shape; twImg reaches the view model unchanged.
        api.server.publish("1TWTG", "{\"twSendType\":1,\"sendTwName\":\"图文\",\"twImg\":\"img/a.png,img/b.png\"}");
        waitFor(() -> model.getTwMessage().getValue() != null && model.getUpvoterCount().getValue() != null);
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals(12, (int) model.getOnlineCount().getValue());
        assertEquals(30, (int) model.getUpvoterCount().getValue());
        assertEquals("img/a.png,img/b.png", model.getTwMessage().getValue().getMessageDetialTW().getTwImg());

        // a like tap in the room is sent, and the new count comes back over MQTT
        model.getUpvoteClick().setValue(list(activity));
        waitFor(() -> model.getUpvoterCount().getValue() == 1);
    }

    @Test
    public void aMessageArrivingAsTheViewClosesIsDropped() throws Exception {
        BackgroundActivity activity = open();
        Fragment chat = activity.getSupportFragmentManager().getFragments().get(0);
        // Reflection reads the fragment's private mHandler so the test can tell when the message
        // is waiting on it.
        java.lang.reflect.Field field = LiveCommentFragment.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(chat);
        api.server.publish("1TG", message("msg", 7, "再见"));
        // the main loop runs a task at a time until the message waits in the chat's handler
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Bounded to 10 s. The loop sleeps while the looper is idle and otherwise runs one task at
        // a time. It stops as soon as the handler has something pending, before that task runs.
        long end = System.currentTimeMillis() + 10_000;
        while (!handler.hasMessagesOrCallbacks() && System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
        assertTrue(handler.hasMessagesOrCallbacks());
        // The fragment is removed while the message is still pending, so the test passes only if
        // that message is later handled with no view and no exception.
        activity.getSupportFragmentManager().beginTransaction().remove(chat).commitNow();
        looper.idle();
        assertNull(chat.getView());
    }

    @Test
    public void sendingNeedsLoginAndTextThenIsStoredAndShown() {
        BackgroundActivity activity = open();
        activity.findViewById(R.id.send).performClick();
        // With no user signed in, send opens the login screen instead of sending.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginFragment.class.getName(), login.getStringExtra(BaseActivity.EXTRA_FRAGMENT));
        shadowOf(Looper.getMainLooper()).idle();

        // signIn stores a token and a user directly, as a completed login would, without any
        // request.
        signIn();
        activity.findViewById(R.id.send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Signed in but with empty text, send is refused with a toast.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        // the form: the input dialog hands its text back and it is sent
        activity.findViewById(R.id.comment_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.comment_edit)).setText("你好");
        input.findViewById(R.id.send).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The text is stored under the room's TG topic. The same message comes back over MQTT,
        // giving two items: the message and the footer.
        assertTrue(api.server.topic("1TG").get(0).getAsString().contains("你好"));
        waitFor(() -> list(activity).getAdapter().getItemCount() == 2);
        assertEquals("你好", row(activity, 0));
        // After a successful send the comment field is cleared.
        assertEquals("", ((TextView) activity.findViewById(R.id.comment_edit)).getText().toString());
    }

    @Test
    public void giftIsPublishedToTheRoom() {
        signIn();
        BackgroundActivity activity = open();
        activity.findViewById(R.id.gift).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog gifts = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second gift in the dialog list; the row shows the signed-in user's nickname
        // and a count of 1.
        shadowOf(gifts.getListView()).performItemClick(1);
        waitFor(() -> list(activity).getAdapter().getItemCount() == 2);
        assertEquals("测试用户送出了1火箭", row(activity, 0));
    }
}
