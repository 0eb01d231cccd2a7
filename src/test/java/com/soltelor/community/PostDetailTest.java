/*
 * Drives the post detail screen end to end against the server that ServerRule provides. open
 * starts the detail from a plain host fragment, builds the activity the host started, and waits
 * until the post title has loaded. The first test seeds two comments, then collects, likes, sends
 * a comment through the dialog, filters the comments and re-sorts them, reading the comment list
 * each time through comments. The second test opens a picture in the preview, saves it, deletes
 * the post from the toolbar menu, and then opens post 3 to check how the header and the video
 * player are laid out. Every step that needs the server is awaited with ServerRule.waitFor because
 * the screens load asynchronously.
 */
package com.soltelor.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.library.base.activitys.CommonActivity;
import com.library.base.fragments.BaseFragment;
import com.soltelor.R;
import com.soltelor.ServerRule;
import com.soltelor.dialog.CommentDialog;
import com.soltelor.fragment.community.article.detail.CommunityArticleDetailFragment;
import com.soltelor.imagepreview.CustomActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {

    @Rule
    public ServerRule api = new ServerRule();

    /**
     * Passes request code 1234 to openFromFragment, then builds whatever activity the host
     * started. Waiting for a non-empty post name means the detail request has answered before any
     * assertion runs.
     */
    private Activity open(long id) throws Exception {
        BaseFragment host = Screens.host();
        CommunityArticleDetailFragment.openFromFragment(id, host, 1234);
        Activity screen = Screens.follow(host);
        ServerRule.waitFor(() -> Screens.text(screen, R.id.post_name).length() > 0);
        return screen;
    }

    /**
     * Builds one record in the shape stored under "postComments". Every record is attached to post
     * 1 at top level (parentId 0) and carries the given id, author and text.
     */
    private static void comment(JsonArray comments, long id, long userId, String text) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("postId", 1);
        c.addProperty("parentId", 0);
        c.addProperty("userId", userId);
        c.addProperty("content", text);
        comments.add(c);
    }

    /** The texts of the comment list, in order. */
    private static String comments(Activity screen) {
        // The comment list belongs to the first child fragment of the detail fragment, so it is
        // searched there. Calling findViewById on the activity returns the first view with that id
        // in the whole hierarchy, which can be a different list.
        RecyclerView list = Screens.fragment(screen).getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recycler_view);
        StringBuilder texts = new StringBuilder();
        // Robolectric does not lay views out by itself. The list is therefore measured at a fixed
        // 320 px width and at most 4000 px high, then laid out, so the layout manager binds its
        // rows; findViewByPosition returns null for any row outside that area.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 320, 4000);
        // Each row's text is followed by a space and the trailing space is trimmed, so three rows
        // read, for example, "丙 乙 甲".
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.append(Screens.text(list.getLayoutManager().findViewByPosition(i), R.id.text)).append(' ');
        }
        return texts.toString().trim();
    }

    @Test
    public void showsThePostCollectsLikesCommentsAndFiltersTheComments() throws Exception {
        // Signs in as user 100 before opening, so the stored comment 2 (author 100) and the
        // comment sent later both belong to the signed-in user.
        Screens.login(api.server, 100);
        JsonArray stored = new JsonArray();
        comment(stored, 1, 101, "甲");
        comment(stored, 2, 100, "乙");
        api.server.data.add("postComments", stored);
        Activity screen = open(1);
        // The four fields are joined with "/" so a single assertion compares them all and a
        // failure shows every value together.
        assertEquals("欢迎来到摄影星球/星主/来自: 摄影星球 /请先阅读星球规则", Screens.text(screen, R.id.post_name) + "/"
                + Screens.text(screen, R.id.creator_name) + "/" + Screens.text(screen, R.id.source) + "/" + Screens.text(screen, R.id.post_text));
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The order is awaited rather than asserted because the list binds after the request
        // returns; by default comment 2 is listed before comment 1.
        ServerRule.waitFor(() -> "乙 甲".equals(comments(screen)));

        // The collect button signals success through its selected state, while the like button
        // signals it only through a toast, so each wait checks a different thing.
        Screens.click(screen, R.id.collect);
        ServerRule.waitFor(() -> screen.findViewById(R.id.collect).isSelected());
        Screens.click(screen, R.id.like);
        ServerRule.waitFor(() -> "点赞成功".equals(Screens.toast()));

        // Clicking the input opens a CommentDialog, which is taken from ShadowDialog as the latest
        // dialog. The new comment then appears at the head of the list.
        Screens.click(screen, R.id.input_comment);
        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("丙");
        dialog.findViewById(R.id.send).performClick();
        ServerRule.waitFor(() -> "丙 乙 甲".equals(comments(screen)));

        // The label changes at once and is asserted directly, but the list reloads asynchronously.
        // Comment 甲, written by user 101, drops out and only user 100's comments remain.
        Screens.click(screen, R.id.only_show_main);
        assertEquals("查看全部", Screens.text(screen, R.id.only_show_main));
        ServerRule.waitFor(() -> "丙 乙".equals(comments(screen)));
        // Choosing the ascending sort item reverses the filtered list to "乙 丙", which shows that
        // the filter stays in effect after a sort.
        Screens.click(screen, R.id.sort);
        Screens.pick(screen, "正序");
        ServerRule.waitFor(() -> "乙 丙".equals(comments(screen)));
    }

    @Test
    public void aPictureOpensThePreviewAndTheCreatorDeletesThePost() throws Exception {
        Screens.login(api.server, 100);
        Activity screen = open(1);
        // The picture list gets the same fixed measure and layout as the comment list, so the row
        // at position 1 exists before it is clicked.
        RecyclerView pictures = screen.findViewById(R.id.recycler_view);
        pictures.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        pictures.layout(0, 0, 320, 4000);
        Screens.click(pictures.getLayoutManager().findViewByPosition(1));
        Intent preview = shadowOf(screen).getNextStartedActivity();
        // The preview is checked by class name and then built from the same intent, so it receives
        // every extra the detail screen put in.
        assertEquals(CustomActivity.class.getName(), preview.getComponent().getClassName());
        Activity viewer = Robolectric.buildActivity(CustomActivity.class, preview).setup().get();
        Screens.click(viewer, R.id.down_load);
        ServerRule.waitFor(() -> "保存成功".equals(Screens.toast()));

        // The post opened here hides its header layout. The menu holding the delete item is opened
        // by clicking the toolbar's last child view.
        assertEquals(View.GONE, screen.findViewById(R.id.header_layout).getVisibility());
        Toolbar toolbar = ((CommonActivity) screen).getToolbar();
        Screens.click(toolbar.getChildAt(toolbar.getChildCount() - 1));
        Screens.pick(screen, "删除");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ServerRule.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(3, api.server.data.getAsJsonArray("posts").size());

        Activity video = open(3);
        // an ordinary post shows its author line in the header; the notice above showed none
        View header = video.findViewById(R.id.header_layout);
        assertEquals(View.VISIBLE + "/小明", header.getVisibility() + "/" + Screens.text(header, R.id.creator_name));
        assertEquals(View.VISIBLE, video.findViewById(R.id.detail_player).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.recycler_view).getVisibility());
    }
}
