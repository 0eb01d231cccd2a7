/*
 * Drives the live-room screen under Robolectric, one test per kind of room (live, not started,
 * replay or preview, password, paid) plus tests for the chat, gifts, likes and danmaku that reach
 * the room. Every test goes through open, which starts a host screen, lets
 * LiveDetailFragment.launch ask it for a result, and builds the room from the intent that call
 * produced. Rooms are then checked through their views, the server data in api.server and the
 * topics listed in broker.subscribed. Every activity built by start is kept in controllers, so
 * close can take each one down after the test and clear any PayTask answer the test set.
 */
package com.soltelor.live;

import static com.soltelor.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.google.android.material.tabs.TabLayout;
import com.kyleduo.switchbutton.SwitchButton;
import com.library.base.AccountUtils;
import com.library.base.activitys.BaseActivity;
import com.library.base.fragments.BaseFragment;
import com.orhanobut.hawk.Hawk;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.soltelor.BackgroundActivity;
import com.soltelor.R;
import com.soltelor.ServerRule;
import com.soltelor.WelcomeActivity;
import com.soltelor.fragment.live.LiveCommentFragment;
import com.soltelor.fragment.live.LiveDetailFragment;
import com.soltelor.fragment.live.LiveShopFragment;
import com.soltelor.fragment.live.LiveViewModel;
import com.soltelor.fragment.login.LoginFragment;
import com.soltelor.fragment.videoView.DanmakuVideoPlayer;
import com.soltelor.pay.WXPayEntryActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The live room, opened by its launcher, against the API stand-in and a Moquette broker. */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailFragmentTest {

    /**
     * JUnit builds a new test object for each test method, so every test gets its own rule and
     * server data; tests change that data before opening a room.
     */
    @Rule
    public ServerRule api = new ServerRule();
    /**
     * The tests poll broker.subscribed to know when a room has subscribed to a topic such as
     * "1TG", before publishing to it or sending through it.
     */
    @Rule
    public BrokerRule broker = new BrokerRule();
    /**
     * Every activity made by start, kept in start order; a test that opens the same room twice
     * holds two entries here.
     */
    private final List<ActivityController<BackgroundActivity>> controllers = new ArrayList<>();

    /**
     * Runs after every test, pass or fail, so no room is left resumed when the next test begins.
     */
    @After
    public void close() {
        for (ActivityController<BackgroundActivity> controller : controllers) {
            // Each controller goes from resumed through pause and stop to destroy, the order a
            // real activity follows.
            controller.pause().stop().destroy();
        }
        // PayTask.answerForTests is called statically, so the "9000" answer that the paid-room
        // test sets is cleared here and does not reach the next test.
        PayTask.answerForTests(null);
    }

    private BackgroundActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // fragment is attached when this returns.
        ActivityController<BackgroundActivity> controller = Robolectric.buildActivity(BackgroundActivity.class, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The room as LiveDetailFragment.launch opens it from another screen. */
    private BackgroundActivity open(long id, long contentId) {
        // The host shows LiveShopFragment with no arguments; it is only there to supply the
        // BaseFragment that launch needs as its caller.
        BackgroundActivity host = start(BaseActivity.fragmentIntent(RuntimeEnvironment.getApplication(),
                BackgroundActivity.class, LiveShopFragment.class, null));
        // Room id and content id are passed through; the last argument is always -1 in these
        // tests.
        LiveDetailFragment.launch((BaseFragment) host.getSupportFragmentManager().getFragments().get(0), id, contentId, -1);
        // launch starts the room for a result, so its intent is taken from the host's result queue
        // and built into a real activity.
        BackgroundActivity room = start(shadowOf(host).getNextStartedActivityForResult().intent);
        // The same start is also taken off the host's plain started-activity queue, leaving that
        // queue free of this launch.
        shadowOf(host).getNextStartedActivity();
        // Returns only once the view pager has an adapter, so the tabs exist before a test reads
        // toolbar, tabs or player.
        waitFor(() -> ((ViewPager) room.findViewById(R.id.viewpager)).getAdapter() != null);
        return room;
    }

    /**
     * Tab titles in tab order; String.valueOf turns a tab with no text into "null", which then
     * fails the list comparison.
     */
    private static List<String> tabs(BackgroundActivity room) {
        TabLayout tabs = room.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    private static String text(BackgroundActivity room, int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    /**
     * performClick calls the click listener even on a disabled view, which the reservation test
     * relies on.
     */
    private static void click(View view) {
        view.performClick();
        // Runs every task already queued on the main looper, so work the click posted has happened
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void liveRoomShowsItsDetailCountsTabsAndPlaysItsStream() {
        // Room 1's online counter is set to 12 before opening, so the count shown at start comes
        // from the server; waitFor covers its arrival after the room is open.
        api.server.count("1ONLINE", 12);
        BackgroundActivity room = open(1, 101);
        assertEquals("春季发布会直播", room.getToolbar().getTitle().toString());
        assertEquals("北京新闻", text(room, R.id.media_name));
        waitFor(() -> "12".equals(text(room, R.id.online_count)));
        // A live room has three tabs and no shop tab, unlike the not-started room below.
        assertEquals(List.of("图文直播", "互动", "直播简介"), tabs(room));
        DanmakuVideoPlayer player = room.findViewById(R.id.detail_player);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("http://127.0.0.1/live/1.m3u8", player.getUrl());
        // In a live room the danmaku switch starts checked.
        assertTrue(((SwitchButton) room.findViewById(R.id.switch_tan)).isChecked());
    }

    @Test
    public void notStartedRoomCountsDownAndReservesAfterConfirming() {
        BackgroundActivity room = open(2, 102);
        // Room 2 has not started: the timer shows, the player stays hidden and the tabs are the
        // interaction, intro and shop tabs.
        waitFor(() -> room.findViewById(R.id.timer_view).getVisibility() == View.VISIBLE);
        assertEquals(List.of("互动", "直播简介", "店铺"), tabs(room));
        assertEquals("直播尚未开始, 预约观看", text(room, R.id.status_tips));
        assertEquals(View.GONE, room.findViewById(R.id.detail_player).getVisibility());

        // With no token saved, tapping the tip opens the login screen instead of reserving.
        click(room.findViewById(R.id.status_tips));
        assertEquals(LoginFragment.class.getName(), shadowOf(room).getNextStartedActivity().getStringExtra(BaseActivity.EXTRA_FRAGMENT));

        AccountUtils.saveToken("token-1");
        click(room.findViewById(R.id.status_tips));
        // Once logged in, the same tap asks for confirmation in a MaterialDialog, and only the
        // positive button sends the reservation.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定预约?", confirm.getContentView().getText().toString());
        click(confirm.getActionButton(DialogAction.POSITIVE));
        waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores a reservation as "<token>:<room id>", here "token-1:2".
        assertEquals("token-1:2", api.server.list("liveReminds").get(0).getAsString());
        // After reserving, the tip is disabled, yet click still reaches its listener through
        // performClick, which shows the already-reserved toast.
        assertFalse(room.findViewById(R.id.status_tips).isEnabled());
        click(room.findViewById(R.id.status_tips));
        assertEquals("已经预约无需再次预约", ShadowToast.getTextOfLatestToast());

        // reopened, the room knows the reservation from the server
        ShadowToast.reset();
        BackgroundActivity again = open(2, 102);
        // The reopened room learns of the reservation from the server, not from the first room's
        // state.
        waitFor(() -> again.findViewById(R.id.status_tips).getVisibility() == View.VISIBLE);
        click(again.findViewById(R.id.status_tips));
        assertEquals("已经预约无需再次预约", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replayPlaysItsRecordingAndAnIframePreviewShowsInTheWebView() {
        // Room 5 is a replay: the player shows its recording with danmaku off, the danmaku switch
        // disabled and the progress bar visible.
        BackgroundActivity replay = open(5, 105);
        DanmakuVideoPlayer player = replay.findViewById(R.id.detail_player);
        waitFor(() -> player.getVisibility() == View.VISIBLE);
        assertEquals("http://127.0.0.1/video/live5.mp4", player.getUrl());
        assertFalse(player.getDanmaKuShow());
        assertFalse(replay.findViewById(R.id.switch_tan).isEnabled());
        assertEquals(View.VISIBLE, player.findViewById(R.id.progress).getVisibility());

        // a replay with only the app's recording plays that
        api.server.list("lives").get(4).getAsJsonObject().remove("playBackVedioUrl");
        api.server.list("lives").get(4).getAsJsonObject().addProperty("appPlayBackVedioUrl", "http://127.0.0.1/video/app5.mp4");
        BackgroundActivity app = open(5, 105);
        waitFor(() -> "http://127.0.0.1/video/app5.mp4".equals(((DanmakuVideoPlayer) app.findViewById(R.id.detail_player)).getUrl()));

        // Room 6 shows its preview in the web view and keeps the player hidden.
        BackgroundActivity preview = open(6, 106);
        waitFor(() -> preview.findViewById(R.id.web_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, preview.findViewById(R.id.detail_player).getVisibility());
    }

    @Test
    public void passwordRoomOpensOnlyWithTheRightPassword() {
        BackgroundActivity room = open(3, 103);
        // The password dialog is found through dialog(room) and is polled until its ok button
        // exists, because it appears after the room loads.
        waitFor(() -> dialog(room).findViewById(R.id.ok) != null);
        EditText password = dialog(room).findViewById(R.id.content);
        assertEquals("请输入观看密码", password.getHint().toString());
        // With "1111" the room shows the wrong-password toast and keeps the status tip hidden;
        // with "2468" it opens and the tip reads that the live has ended.
        password.setText("1111");
        click(dialog(room).findViewById(R.id.ok));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, room.findViewById(R.id.status_tips).getVisibility());

        password.setText("2468");
        click(dialog(room).findViewById(R.id.ok));
        assertEquals("直播已结束", text(room, R.id.status_tips));
        assertEquals(View.VISIBLE, room.findViewById(R.id.status_tips).getVisibility());

        // A reopened room asks again, and cancel on that dialog finishes the activity.
        BackgroundActivity again = open(3, 103);
        waitFor(() -> dialog(again).findViewById(R.id.cancel) != null);
        click(dialog(again).findViewById(R.id.cancel));
        assertTrue(again.isFinishing());
    }

    /** The DialogPlus showing over the room. */
    private static View dialog(BackgroundActivity room) {
        // getChildAt returns the last child of the activity's content frame, the view added most
        // recently over the room's own layout.
        ViewGroup content = room.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static void payWith(BackgroundActivity room, int channel) {
        // The channel list belongs to the DialogPlus pay sheet, which dialog(room) finds as the
        // newest view in the content frame.
        ListView channels = dialog(room).findViewById(com.orhanobut.dialogplus.R.id.dialogplus_list);
        // ListView positions count header views first, so channel 0 is the first entry below the
        // header; in these tests 0 gives "wx" and 1 gives "alipay".
        shadowOf(channels).performItemClick(channels.getHeaderViewsCount() + channel);
        // Advances the main looper by a second so work delayed after the tap has run before the
        // test looks for the started pay screen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void paidRoomPaysThroughThePayRunnerAfterTheCheckbox() {
        AccountUtils.saveToken("token-1");
        BackgroundActivity room = open(4, 104);
        // Room 4 is paid, so the pay bar shows its price and the header of the pay sheet repeats
        // it.
        waitFor(() -> room.findViewById(R.id.pay_layout).getVisibility() == View.VISIBLE);
        assertEquals("9.9元购买视频", text(room, R.id.pay));
        click(room.findViewById(R.id.pay));
        assertEquals("订单总价 ¥ 9.9", ((TextView) dialog(room).findViewById(R.id.header)).getText().toString());
        // Choosing a channel before ticking the terms checkbox only shows a toast and starts
        // nothing.
        payWith(room, 0);
        assertEquals("同意隐私服务条款后才能支付", ShadowToast.getTextOfLatestToast());

        click(room.findViewById(R.id.pay));
        ((CheckBox) dialog(room).findViewById(R.id.checkbox)).setChecked(true);
        payWith(room, 1);
        // The pay screen is started for a result after the order comes back, so the test polls
        // until it is queued.
        waitFor(() -> shadowOf(room).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(room).getNextStartedActivityForResult().intent;
        // The intent's URI is the failure message, so a wrong target shows all of its extras.
        assertEquals(pay.toUri(0), WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("alipay", pay.getStringExtra("channel"));
        // For alipay the data extra is a query string with the order number and the room's content
        // id, 104.
        assertEquals("out_trade_no=1&subject=104", pay.getStringExtra("data"));
        payRunner(room, pay); // the stand-in answers unpaid: the room stays as it is
        assertEquals(View.VISIBLE, room.findViewById(R.id.pay_layout).getVisibility());
        // The alipay intent is kept so it can be run again later with a PayTask answer set.
        Intent alipay = pay;

        click(room.findViewById(R.id.pay));
        ((CheckBox) dialog(room).findViewById(R.id.checkbox)).setChecked(true);
        payWith(room, 0);
        waitFor(() -> shadowOf(room).peekNextStartedActivityForResult() != null);
        pay = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals("wx", pay.getStringExtra("channel"));
        // For wx the data extra is a serialized WeChatPay whose prepay id comes from the server's
        // second order.
        assertEquals("prepay2", ((com.soltelor.pay.WeChatPay) pay.getSerializableExtra("data")).getPrepayid());

        // With PayTask set to answer "9000", running the kept alipay intent again makes the room
        // hide the pay bar and start playing live4.mp4.
        PayTask.answerForTests("9000");
        payRunner(room, alipay);
        assertEquals(View.GONE, room.findViewById(R.id.pay_layout).getVisibility());
        DanmakuVideoPlayer player = room.findViewById(R.id.detail_player);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("http://127.0.0.1/video/live4.mp4", player.getUrl());
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
    }

    /** Runs the pay runner the room started and hands its answer back to the room. */
    private static void payRunner(BackgroundActivity room, Intent pay) {
        // The runner is built from the very intent the room started, so it sees the same channel
        // and data extras.
        WXPayEntryActivity runner = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
        // The runner finishes itself once it has an answer; waitFor blocks until then.
        waitFor(runner::isFinishing);
        // receiveResult matches the result to the room's pending request by that same intent, then
        // the looper is run so the room handles it before the test returns.
        shadowOf(room).receiveResult(pay, shadowOf(runner).getResultCode(), shadowOf(runner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stickersFromTheSplashGoIntoTheChatAndShowAsPictures() {
        // The protocol flag is set first; after that the welcome screen stores stickerData in
        // Hawk, which the room's input dialog reads.
        Hawk.put("protocol", true);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitFor(() -> Hawk.contains("stickerData"));
        AccountUtils.saveToken("token-1");
        BackgroundActivity room = open(1, 101);
        // The room must be subscribed to "1TG" before sending, since the sent message is shown
        // once it comes back over the broker.
        waitFor(() -> broker.subscribed.contains("1TG"));
        // The chat is LiveCommentFragment, found among the child fragments of the room's first
        // fragment, not among the activity's own fragments.
        View chat = room.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()
                .stream().filter(f -> f instanceof LiveCommentFragment).findFirst().get().requireView();
        click(chat.findViewById(R.id.emoji_switch));
        Dialog input = ShadowDialog.getLatestDialog();
        // 300 ms of looper time lets the input dialog show its sticker grid before the test reads
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        GridView grid = input.findViewById(R.id.gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 is the second of the three stickers; its path "img/sticker2.png" goes into
        // the text and is drawn as one ImageSpan.
        grid.performItemClick(null, 1, 1);
        EditText edit = input.findViewById(R.id.comment_edit);
        assertTrue(edit.getText().toString().contains("img/sticker2.png"));
        assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);

        click(input.findViewById(R.id.send));
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        // The message list is polled until it holds two entries, which happens once the sent
        // message has come back.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Without a measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Row 0's text is read as Spanned so the sticker can be counted as an ImageSpan.
        Spanned shown = (Spanned) ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content)).getText();
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
    }

    @Test
    public void collectTogglesLikeShowsHeartsAndDanmakuSwitches() {
        AccountUtils.saveToken("token-1");
        BackgroundActivity room = open(1, 101);
        // The collect button is selected only after the server confirms, which the toast marks.
        click(room.findViewById(R.id.collect));
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(room.findViewById(R.id.collect).isSelected());
        // A second room for the same id starts already selected, so the collected state comes from
        // the server.
        BackgroundActivity again = open(1, 101);
        waitFor(() -> again.findViewById(R.id.collect).isSelected());
        // The first room is uncollected again; the second room stays open unchanged.
        click(room.findViewById(R.id.collect));
        waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(room.findViewById(R.id.collect).isSelected());

        // A like adds one floating heart to flutteringlayout at once, while the like count shows
        // "1" only after a round trip, hence the waitFor.
        room.findViewById(R.id.wonderful).performClick();
        assertEquals(1, ((ViewGroup) room.findViewById(R.id.flutteringlayout)).getChildCount());
        waitFor(() -> "1".equals(text(room, R.id.wonderful)));

        DanmakuVideoPlayer player = room.findViewById(R.id.detail_player);
        // Each tap on the switch flips whether the player shows danmaku.
        click(room.findViewById(R.id.switch_tan));
        assertFalse(player.getDanmaKuShow());
        click(room.findViewById(R.id.switch_tan));
        assertTrue(player.getDanmaKuShow());
    }

    @Test
    public void chatAndGiftsFromTheBrokerReachTheRoom() {
        BackgroundActivity room = open(1, 101);
        waitFor(() -> broker.subscribed.contains("1TG"));
        // The extra present fields are put in by replacing the closing brace of the message built
        // by LiveCommentFragmentTest.message.
        api.server.publish("1TG", LiveCommentFragmentTest.message("present", 8, null)
                .replace("}", ",\"presentName\":\"鲜花\",\"presentNum\":\"2\"}"));
        waitFor(() -> room.findViewById(R.id.gift_layout).getVisibility() == View.VISIBLE);
        assertEquals("鲜花", text(room, R.id.gift_name));
        // A present count of "2" is shown as "X2", under the sender's nickname for user 8.
        assertEquals("X2", text(room, R.id.gift_count));
        assertEquals("观众8", text(room, R.id.nickname));

        api.server.publish("1TG", LiveCommentFragmentTest.message("msg", 9, "大家好"));
        DanmakuVideoPlayer player = room.findViewById(R.id.detail_player);
        // Each poll moves the looper on 100 ms so the danmaku view can advance until the chat text
        // is on screen.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return player.getDanmakuView().getCurrentVisibleDanmakus().getCollection().stream()
                    .anyMatch(d -> "大家好".equals(d.text.toString()));
        });

        // An online message on "1ONLINE" replaces the count shown on screen.
        api.server.publish("1ONLINE", LiveCommentFragmentTest.message("online", 1, "40"));
        waitFor(() -> "40".equals(text(room, R.id.online_count)));
        // ViewModelProvider on the room activity returns the LiveViewModel the room already holds,
        // so its online count can be read directly.
        LiveViewModel model = new ViewModelProvider(room).get(LiveViewModel.class);
        assertEquals(40, (int) model.getOnlineCount().getValue());
    }
}
