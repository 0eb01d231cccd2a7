/*
 * Drives the two comment screens against the ServerRule's server and checks both what they list
 * and what their action bar changes on the server. Each test signs in, opens a screen in
 * BackgroundActivity and waits until the last comment row appears. It then compares the full list
 * of row texts and hands the screen to actOn to collect, like and post. shown reads the rows by
 * forcing a layout of the RecyclerView, so waitFor can poll it.
 */
package com.soltelor.detail;

import static com.soltelor.detail.Screens.array;
import static com.soltelor.detail.Screens.article;
import static com.soltelor.detail.Screens.id;
import static com.soltelor.detail.Screens.login;
import static com.soltelor.detail.Screens.open;
import static com.soltelor.detail.Screens.tap;
import static com.soltelor.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.library.base.ApiClient;
import com.soltelor.BackgroundActivity;
import com.soltelor.R;
import com.soltelor.ServerRule;
import com.soltelor.base.CommonUnPageListFragment;
import com.soltelor.bean.ArticleDetail;
import com.soltelor.bean.Comment;
import com.soltelor.fragment.comment.CommentFragment;
import com.soltelor.fragment.comment.MediaCommentFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /**
     * A fresh ServerRule per test, so data added by login or by the actions never carries over
     * into another test.
     */
    @Rule
    public ServerRule api = new ServerRule();

    /**
     * Returns the text of every row that has an R.id.content view, in child order; rows without
     * one are skipped.
     */
    private static List<String> shown(CommonUnPageListFragment<Comment> screen) {
        RecyclerView list = screen.mRecyclerView;
        // Measuring with spec 0 (unspecified) and then laying out at 1000x5000 makes the
        // RecyclerView attach its rows, so getChildCount counts them even though nothing is drawn.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.content);
            if (content != null) {
                rows.add(content.getText().toString());
            }
        }
        return rows;
    }

    /** Collect, like and a new comment; the list then holds it. */
    private void actOn(CommonUnPageListFragment<Comment> screen) {
        tap(screen, R.id.collect);
        waitFor(() -> screen.requireView().findViewById(R.id.collect).isSelected());
        // Collected once, so the server's collects array holds exactly one entry.
        assertEquals(1, array(api.server, "collects").size());
        tap(screen, R.id.wonderful);
        waitFor(() -> article(api.server, 1).get("upCount").getAsInt() == 6);
        EditText edit = screen.requireView().findViewById(R.id.comment_edit);
        edit.setText("我也来说");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> shown(screen).contains("我也来说"));
        // The screen listed three comments before, so the posted one makes four on the server.
        assertEquals(4, array(api.server, "comments").size());
        // A successful send empties the edit box.
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void commentsListShowsRepliesUnderTheirParentsAndActs() {
        login(api.server);
        Bundle args = new Bundle();
        // Passes a full ArticleDetail under "data", so the screen shows the article's subTitle as
        // its first row.
        args.putSerializable("data", ApiClient.getGson().fromJson(
                "{\"id\":1,\"subTitle\":\"春天的第一场雨\",\"mediaUserId\":21,\"mediaUserName\":\"晨报\"}", ArticleDetail.class));
        CommentFragment screen = open(BackgroundActivity.class, CommentFragment.class, args);
        waitFor(() -> shown(screen).contains("写得真好"));
        // The reply row joins the replier's name and the replied-to name around the reply text,
        // and it sits between the comments around it.
        assertEquals("[春天的第一场雨, 好文, 丙 回复 甲: 同意, 写得真好]", shown(screen).toString());
        assertEquals("全部评论", ((BackgroundActivity) screen.requireActivity()).getTitleView().getText().toString());
        actOn(screen);
    }

    @Test
    public void mediaCommentsOpenedWithTheIdAloneDoTheSame() {
        login(api.server);
        // Only the id is given here, so the screen has to load the article itself, which
        // hasArticleDetail checks below; no subTitle row is shown.
        MediaCommentFragment screen = open(BackgroundActivity.class, MediaCommentFragment.class, id(1));
        waitFor(() -> shown(screen).contains("写得真好"));
        assertEquals("[好文, 丙 回复 甲: 同意, 写得真好]", shown(screen).toString());
        assertTrue(screen.hasArticleDetail());
        actOn(screen);

        // opened again, the article shows collected and a tap cancels the collect
        MediaCommentFragment again = open(BackgroundActivity.class, MediaCommentFragment.class, id(1));
        // The collect made by actOn is stored on the server, so a new screen for the same article
        // starts out selected.
        waitFor(() -> again.requireView().findViewById(R.id.collect).isSelected());
        tap(again, R.id.collect);
        waitFor(() -> !again.requireView().findViewById(R.id.collect).isSelected());
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        // Cancelling removes the server's only collect.
        assertEquals(0, array(api.server, "collects").size());
    }
}
