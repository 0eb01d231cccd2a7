/*
 * Exercises the actions on each row of a community's post list. posts opens the list for community
 * 5 through ArticleNavigator and waits until three rows are bound. post reads a record back from
 * the server data, so every action on screen can be checked against what was stored. The first
 * test runs signed out and the second signed in as user 100, and that changes what the share menu
 * and the long press do.
 */
package com.soltelor.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.library.base.activitys.BaseActivity;
import com.library.base.fragments.BaseFragment;
import com.soltelor.R;
import com.soltelor.ServerRule;
import com.soltelor.fragment.community.ReportFragment;
import com.soltelor.fragment.community.article.ArticleNavigator;
import com.soltelor.fragment.login.LoginFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The post rows of a community's post list. */
@RunWith(RobolectricTestRunner.class)
public class PostRowTest {

    @Rule
    public ServerRule api = new ServerRule();

    /**
     * Waiting for exactly three rows keeps assertions out of the window while the list request is
     * still running; rows reports -1 until an adapter is set.
     */
    private Activity posts() throws Exception {
        BaseFragment host = Screens.host();
        ArticleNavigator.open(5, host, 1, 0, -1);
        Activity screen = Screens.follow(host);
        ServerRule.waitFor(() -> Screens.rows(screen) == 3);
        return screen;
    }

    /**
     * Scans the "posts" array linearly by id. It returns null when no post has that id, and the
     * delete checks rely on that to prove the record is gone.
     */
    private JsonObject post(long id) {
        for (com.google.gson.JsonElement p : api.server.data.getAsJsonArray("posts")) {
            if (p.getAsJsonObject().get("id").getAsLong() == id) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void likeCountsUpCollectAsksForLoginReportOpensTheReportScreen() throws Exception {
        Activity screen = posts();
        TextView like = Screens.row(screen, 0).findViewById(R.id.like);
        // Post 1 starts with 2 likes. One click must raise both the label and the stored likeCount
        // to 3.
        assertEquals("2", like.getText().toString());
        Screens.click(like);
        ServerRule.waitFor(() -> "3".equals(like.getText().toString()));
        assertEquals(3, post(1).get("likeCount").getAsInt());

        // The list fragment is captured first because started(list) reads the intents started by
        // its activity, which is where the login and report screens are launched from.
        BaseFragment list = Screens.fragment(screen);
        Screens.click(Screens.row(screen, 0).findViewById(R.id.share));
        // While signed out, picking the collect item starts the login screen instead of storing
        // anything.
        Screens.pick(screen, "收藏");
        assertEquals(LoginFragment.class.getName(), Screens.startedFragment(list));
        Screens.click(Screens.row(screen, 1).findViewById(R.id.share));
        Screens.pick(screen, "举报");
        Intent report = Screens.started(list);
        Bundle args = report.getBundleExtra(BaseActivity.EXTRA_ARGS);
        // The report screen's class and its community_id and post_id arguments (1 and 2, taken
        // from row 1) are joined into one string for a single comparison.
        assertEquals(ReportFragment.class.getName() + " 1/2", report.getStringExtra(BaseActivity.EXTRA_FRAGMENT) + " "
                + args.getLong("community_id") + "/" + args.getLong("post_id"));
    }

    @Test
    public void collectTogglesTheCreatorDeletesAndTheOwnerSetsTopAndEssence() throws Exception {
        Screens.login(api.server, 100);
        Activity screen = posts();
        Screens.click(Screens.row(screen, 1).findViewById(R.id.share));
        // The toast count is recorded before the pick. Each wait then requires exactly one more
        // toast, the screen's own answer, and the length of the stored favoritedBy list. Picking
        // the item on the same row again takes the list from 1 back to 0.
        int toasts = ShadowToast.shownToastCount();
        Screens.pick(screen, "收藏");
        // each time the screen shows its own answer before the next action
        ServerRule.waitFor(() -> ShadowToast.shownToastCount() == toasts + 1 && post(2).getAsJsonArray("favoritedBy").size() == 1);
        Screens.click(Screens.row(screen, 1).findViewById(R.id.share));
        Screens.pick(screen, "收藏");
        ServerRule.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2 && post(2).getAsJsonArray("favoritedBy").size() == 0);
        assertEquals("操作成功", Screens.toast());

        // the owner's long press on another's post
        assertTrue(Screens.row(screen, 1).performLongClick());
        // The long press posts its menu to the main looper. The looper is idled so the menu is
        // showing before pick searches the window for it.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.pick(screen, "设置精华");
        ServerRule.waitFor(() -> "设置精华成功".equals(Screens.toast()));
        // Setting essence on post 2 and top on post 3 is checked on the server flags after the
        // confirming toasts.
        assertTrue(post(2).get("good").getAsBoolean());
        assertTrue(Screens.row(screen, 2).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        Screens.pick(screen, "设置置顶");
        ServerRule.waitFor(() -> "置顶成功".equals(Screens.toast()));
        assertTrue(post(3).get("top").getAsBoolean());
        // and deletes a member's post after confirming
        assertTrue(Screens.row(screen, 2).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        Screens.pick(screen, "删除");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ServerRule.waitFor(() -> Screens.rows(screen) == 2);
        assertEquals(null, post(3));

        // the creator deletes after confirming
        View first = Screens.row(screen, 0);
        // The title check confirms that row 0 is post 1 before it is deleted through its share
        // menu, which leaves one row.
        assertEquals("欢迎来到摄影星球", ((TextView) first.findViewById(R.id.title)).getText().toString());
        Screens.click(first.findViewById(R.id.share));
        Screens.pick(screen, "删除");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ServerRule.waitFor(() -> Screens.rows(screen) == 1);
        assertEquals(null, post(1));
    }
}
