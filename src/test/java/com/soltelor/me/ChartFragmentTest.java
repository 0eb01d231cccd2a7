/*
 * Tests the one-to-one chat screen opened from another user's page. setUp logs in as token-1
 * through Me, keeps the server's charts array for direct edits and reads, and opens
 * UserDetailFragment so its fragment can be the caller of ChartFragment.openChatAsReceiver and
 * openChatAsSender. started takes the intent that call produced, checks it names ChartFragment and
 * builds the chat screen from it. Rows are read through row, which scrolls and lets the looper run
 * so the holder exists, and send fills the input and fires the IME send action as the keyboard
 * would. One test covers a chat with a person (load, send, delete, picture), the other a media
 * chat and the emoji panel.
 */
package com.soltelor.me;

import static com.soltelor.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.soltelor.BackgroundActivity;
import com.soltelor.R;
import com.soltelor.ServerRule;
import com.soltelor.fragment.chart.ChartFragment;
import com.soltelor.fragment.me.MediaDetailHubFragment;
import com.soltelor.fragment.me.UserDetailFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.library.base.activitys.BaseActivity;
import com.library.base.fragments.BaseFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.github.rockerhieu.emojicon.emoji.People;

@RunWith(RobolectricTestRunner.class)
public class ChartFragmentTest {

    @Rule
    public ServerRule api = new ServerRule();

    /**
     * The first fragment of the user page; it is the caller for both open methods and its activity
     * receives the start.
     */
    private BaseFragment userPage;
    /**
     * The live server array, so rows added here before a chat opens are loaded, and rows the app
     * adds or deletes show up here.
     */
    private JsonArray charts;

    @Before
    public void setUp() {
        // Logged in before any screen opens, so the screens start with the token and user already
        // set.
        Me.login(api.server, "token-1");
        charts = api.server.data.getAsJsonArray("charts");
        // the app opens chats from other screens: here from 小王's page
        Bundle args = new Bundle();
        // The name given to the page is the one its title shows when the chat's picture reopens a
        // user page.
        args.putString("name", "小王");
        userPage = (BaseFragment) Me.open(UserDetailFragment.class, args).getSupportFragmentManager().getFragments().get(0);
    }

    /** The chat screen that the entry asked for. */
    private BackgroundActivity started() {
        // Returns null when nothing was started, which the first test checks after a refused open.
        Intent intent = shadowOf(userPage.requireActivity()).getNextStartedActivity();
        assertEquals(ChartFragment.class.getName(), intent.getStringExtra(BaseActivity.EXTRA_FRAGMENT));
        return Robolectric.buildActivity(BackgroundActivity.class, intent).setup().get();
    }

    private static RecyclerView list(BackgroundActivity chat) {
        return chat.findViewById(R.id.recycler_view);
    }

    private static <V extends View> V row(BackgroundActivity chat, int position, int id) {
        RecyclerView list = list(chat);
        // Scrolling alone does not bind the row; 200 ms of looper time lets layout run so the
        // holder at that position is no longer null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void send(BackgroundActivity chat, String text) {
        EditText edit = chat.findViewById(R.id.comment_edit);
        edit.setText(text);
        // onEditorAction with IME_ACTION_SEND reaches the editor-action listener just as the
        // keyboard's send key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void asReceiverTheConversationLoadsSendsAndDeletes() {
        // Twelve copies of the first chat are added with ids 10 to 21, making 14 rows with the two
        // already stored.
        for (int i = 0; i < 12; i++) {
            JsonObject older = charts.get(0).getAsJsonObject().deepCopy();
            older.addProperty("id", 10 + i);
            // Each copy gets its own time, one millisecond after the one before.
            older.addProperty("messageTime", 1600000000000L + i);
            charts.add(older);
        }
        // With 1L as the last argument the screen refuses with a toast and starts nothing; with 2L
        // the chat opens.
        ChartFragment.openChatAsReceiver(userPage, 2, 1L);
        assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(userPage.requireActivity()).getNextStartedActivity());

        ChartFragment.openChatAsReceiver(userPage, 2, 2L);
        BackgroundActivity chat = started();
        RecyclerView list = list(chat);
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After loading, the last of the 14 rows, index 13, is visible, so the list opens at its
        // bottom.
        assertEquals(13, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
        // the other party's message on the left, one's own on the right
        TextView other = row(chat, 0, R.id.message);
        assertEquals("在吗", other.getText().toString());
        // The other party's text sits right of its picture and one's own text left of it, so the
        // two are laid out on opposite sides.
        assertTrue(other.getLeft() > ((View) other.getParent()).findViewById(R.id.image).getLeft());
        TextView own = row(chat, 13, R.id.message);
        assertEquals("在的", own.getText().toString());
        assertTrue(own.getLeft() < ((View) own.getParent()).findViewById(R.id.image).getLeft());

        // An empty input is not sent; it only shows a toast.
        chat.findViewById(R.id.send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // Spaces around the text are trimmed before it is stored, the row shows the trimmed text
        // and the input is cleared.
        send(chat, " 晚上吃什么 ");
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        JsonObject sent = charts.get(charts.size() - 1).getAsJsonObject();
        assertEquals("晚上吃什么", sent.get("messageContent").getAsString());
        assertEquals(2, sent.get("receiverId").getAsLong());
        assertEquals("晚上吃什么", ((TextView) row(chat, 14, R.id.message)).getText().toString());
        assertEquals("", ((EditText) chat.findViewById(R.id.comment_edit)).getText().toString());

        // a long press on an own message deletes it after a confirm
        ((View) row(chat, 14, R.id.message).getParent().getParent()).performLongClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要删除这条消息?", confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After the confirm the server array is back to 14 entries, the sent message having been
        // deleted.
        assertEquals(14, charts.size());

        // the other party's picture opens the user's page
        ((View) row(chat, 0, R.id.message).getParent()).findViewById(R.id.image).performClick();
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(UserDetailFragment.class.getName(), page.getStringExtra(BaseActivity.EXTRA_FRAGMENT));
        assertEquals("小王", Robolectric.buildActivity(BackgroundActivity.class, page).setup().get().getTitleView().getText().toString());
    }

    @Test
    public void asSenderAMediaConversationRepliesToTheMediaAndTheEmojiPanelInserts() {
        // A copy with senderId 100 and messageType 1 stands for a message from a media account.
        JsonObject media = charts.get(0).getAsJsonObject().deepCopy();
        media.addProperty("id", 50);
        media.addProperty("senderId", 100);
        media.addProperty("senderName", "财经早报");
        media.addProperty("messageType", 1);
        charts.add(media);
        // Opened as sender with id 100, the chat shows only that single media message.
        ChartFragment.openChatAsSender(userPage, 100, 1, 1);
        BackgroundActivity chat = started();
        RecyclerView list = list(chat);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        View emoji = chat.findViewById(R.id.emoji);
        assertEquals(View.GONE, emoji.getVisibility());
        // The emoji panel stays hidden until the switch is tapped and 200 ms of looper time has
        // passed.
        chat.findViewById(R.id.emoji_switch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, emoji.getVisibility());
        GridView grid = Me.find(emoji, GridView.class, null);
        // each emoji cell is a row of the panel's row height
        assertEquals(chat.getResources().getDimensionPixelSize(R.dimen.emoji_row_height), grid.getAdapter().getView(0, null, grid).getLayoutParams().height);
        // Position 0 inserts the first emoji of People.DATA, so the input then holds exactly that
        // emoji.
        grid.performItemClick(null, 0, 0);
        EditText edit = chat.findViewById(R.id.comment_edit);
        assertEquals(People.DATA[0].getEmoji(), edit.getText().toString());

        // The reply goes to receiver 100 with messageType 0, and sending also closes the emoji
        // panel.
        send(chat, "好" + edit.getText());
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        JsonObject sent = charts.get(charts.size() - 1).getAsJsonObject();
        assertEquals(100, sent.get("receiverId").getAsLong());
        assertEquals(0, sent.get("messageType").getAsInt());
        assertEquals(View.GONE, emoji.getVisibility());

        // In a media chat the picture of row 0 opens MediaDetailHubFragment rather than a user
        // page.
        row(chat, 0, R.id.image).performClick();
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaDetailHubFragment.class.getName(), page.getStringExtra(BaseActivity.EXTRA_FRAGMENT));
    }
}
