/*
 * Drives the article detail fragment against the server that ServerRule provides, using the open,
 * tap, text, array, article and login helpers from this package's Screens. openArticle opens
 * article 1 and waits for its title; send types into the comment box and fires the keyboard's send
 * action. The tests cover rendering and the read count, follow, collect, like and comment round
 * trips, the share dialog, the author page, the comments screen, a mini-program launch, and how
 * the screen behaves when signed out. WeChatInstalled replaces WXAPIFactory.createWXAPI for one
 * test and records the last request in sent.
 */
package com.soltelor.detail;

import static com.soltelor.detail.Screens.array;
import static com.soltelor.detail.Screens.article;
import static com.soltelor.detail.Screens.id;
import static com.soltelor.detail.Screens.login;
import static com.soltelor.detail.Screens.open;
import static com.soltelor.detail.Screens.startedFragment;
import static com.soltelor.detail.Screens.tap;
import static com.soltelor.detail.Screens.text;
import static com.soltelor.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;


import com.google.gson.JsonObject;
import com.soltelor.BackgroundActivity;
import com.soltelor.R;
import com.soltelor.ServerRule;
import com.soltelor.bean.ArticleDetail;
import com.soltelor.dialog.ShareDialog;
import com.soltelor.fragment.ArticleDetailFragment;
import com.soltelor.fragment.comment.CommentFragment;
import com.soltelor.fragment.login.LoginFragment;
import com.soltelor.fragment.me.MediaDetailHubFragment;
import com.library.base.activitys.BaseActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

    @Rule
    public ServerRule api = new ServerRule();

    /**
     * Static because the shadow's static method has no test instance to write to. Only the proxy
     * writes it and it is never cleared; the buy test reads it right after the tap.
     */
    static volatile Object sent;

    /** WeChat installed on the device: takes every request. */
    @Implements(WXAPIFactory.class)
    public static class WeChatInstalled {
        @Implementation
        public static IWXAPI createWXAPI(Context context, String appId) {
            // Every call on the proxy returns true, so each yes-or-no check the app makes on the
            // API answers yes, and sendReq also records its first argument.
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                    (wx, method, args) -> {
                        if (method.getName().equals("sendReq")) {
                            sent = args[0];
                        }
                        return true;
                    });
        }
    }

    static ArticleDetailFragment openArticle() {
        // Opens article 1 and waits for its title, so the detail request has answered before any
        // test inspects the screen.
        ArticleDetailFragment screen = open(BackgroundActivity.class, ArticleDetailFragment.class, id(1));
        waitFor(() -> text(screen, R.id.article_title).equals("春天的第一场雨"));
        return screen;
    }

    private void send(ArticleDetailFragment screen, String comment) {
        EditText edit = screen.requireView().findViewById(R.id.comment_edit);
        edit.setText(comment);
        // Calling onEditorAction with IME_ACTION_SEND triggers the fragment's editor action
        // handling just as the keyboard's send key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void showsTheArticleWithTheReadersFollowAndCollectAndCountsARead() {
        login(api.server);
        // A follow record (reader 7, user 21, type 0) is seeded before the screen opens, and the
        // follow button then loads as already followed and selected.
        JsonObject follow = new JsonObject();
        follow.addProperty("id", 1);
        follow.addProperty("readerId", 7);
        follow.addProperty("userId", 21);
        follow.addProperty("type", 0);
        array(api.server, "follows").add(follow);
        ArticleDetailFragment screen = openArticle();

        assertEquals("详情", Screens.toolbarTitle(screen).getText().toString());
        assertEquals(Color.WHITE, Screens.toolbarTitle(screen).getCurrentTextColor());
        assertEquals("晨报", text(screen, R.id.media));
        // Only a prefix of the time text is compared; the rest of it is not checked.
        assertTrue(text(screen, R.id.time).startsWith("2023-11-1"));
        WebView body = screen.requireView().findViewById(R.id.web_view);
        // The body is loaded with loadDataWithBaseURL, and the check only requires that the
        // article's paragraph appears somewhere in the data.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<p>雨落下来了。</p>"));
        assertEquals("信息来源: 本地新闻", text(screen, R.id.copyright));
        assertEquals("　　本文为原创", text(screen, R.id.content_state));
        assertEquals("10", text(screen, R.id.read_count));
        assertEquals("5", text(screen, R.id.wonderful_count));
        assertEquals("3", text(screen, R.id.comment_count));
        assertEquals("已关注", text(screen, R.id.follow));
        assertTrue(screen.requireView().findViewById(R.id.follow).isSelected());
        assertFalse(screen.requireView().findViewById(R.id.collect).isSelected());
        assertEquals(View.VISIBLE, screen.requireView().findViewById(R.id.buy).getVisibility());
        // The screen shows 10 reads while the server already holds 11, and one record is added to
        // "reads", which shows that opening the article counts as a read.
        assertEquals(11, article(api.server, 1).get("viewCount").getAsInt());
        assertEquals(1, array(api.server, "reads").size());
    }

    @Test
    public void followCollectLikeAndCommentActOnTheServerAndOnScreen() {
        login(api.server);
        ArticleDetailFragment screen = openArticle();

        // With no follow seeded in this test, each tap waits for the label and then finds 1 stored
        // follow, then 0.
        tap(screen, R.id.follow);
        waitFor(() -> text(screen, R.id.follow).equals("已关注"));
        assertEquals(1, array(api.server, "follows").size());
        tap(screen, R.id.follow);
        waitFor(() -> text(screen, R.id.follow).equals("关注"));
        assertEquals(0, array(api.server, "follows").size());

        // Collecting is checked through the selected state, the toast and the "collects" array,
        // and a second tap empties the array again.
        tap(screen, R.id.collect);
        waitFor(() -> screen.requireView().findViewById(R.id.collect).isSelected());
        assertEquals(1, array(api.server, "collects").size());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.collect);
        waitFor(() -> !screen.requireView().findViewById(R.id.collect).isSelected());
        assertEquals(0, array(api.server, "collects").size());

        // One like raises the count from 5 to 6 both on screen and in the stored upCount.
        tap(screen, R.id.wonderful);
        waitFor(() -> text(screen, R.id.wonderful_count).equals("6"));
        assertEquals(6, article(api.server, 1).get("upCount").getAsInt());

        // A comment made only of spaces is refused at once with a toast, so no wait is needed.
        send(screen, "  ");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // The article starts with three comments, so the new one sits at index 3. The count
        // becomes 4 on screen and on the server, the stored userName comes from the signed-in
        // user, and the edit box is cleared.
        send(screen, "很好");
        waitFor(() -> text(screen, R.id.comment_count).equals("4"));
        assertEquals("很好", array(api.server, "comments").get(3).getAsJsonObject().get("content").getAsString());
        assertEquals("读者", array(api.server, "comments").get(3).getAsJsonObject().get("userName").getAsString());
        assertEquals("", text(screen, R.id.comment_edit));
        assertEquals(4, article(api.server, 1).get("commentCount").getAsInt());
    }

    /**
     * instrumentedPackages makes Robolectric instrument the SDK's openapi package, so the shadow
     * can replace a class that lies outside the Android framework.
     */
    @Test
    @Config(shadows = WeChatInstalled.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi")
    public void shareAuthorCommentsAndBuyOpenWhatTheyName() {
        ArticleDetailFragment screen = openArticle();
        Screens.toolbarImage(screen).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The author page is started with MediaDetailHubFragment, and building it from the same
        // intent shows the media name as its title.
        tap(screen, R.id.media_layout);
        Intent author = shadowOf(screen.requireActivity()).getNextStartedActivity();
        assertEquals(MediaDetailHubFragment.class.getName(), author.getStringExtra(BaseActivity.EXTRA_FRAGMENT));
        BackgroundActivity page = Robolectric.buildActivity(BackgroundActivity.class, author).setup().get();
        assertEquals("晨报", page.getTitleView().getText().toString());

        tap(screen, R.id.comment);
        Intent comments = shadowOf(screen.requireActivity()).getNextStartedActivity();
        assertEquals(CommentFragment.class.getName(), comments.getStringExtra(BaseActivity.EXTRA_FRAGMENT));
        // The comments screen receives the whole ArticleDetail serialised under "data", and its id
        // must be 1.
        ArticleDetail data = (ArticleDetail) comments.getBundleExtra(BaseActivity.EXTRA_ARGS).getSerializable("data");
        assertEquals(1L, (long) data.getId());

        tap(screen, R.id.buy);
        // sent holds the request the proxy recorded when buy was tapped; its username and path are
        // checked exactly.
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) sent;
        assertEquals("gh_shop", req.userName);
        assertEquals("pages/item?id=1", req.path);
    }

    @Test
    public void withoutLoginFollowAndCollectOpenTheLoginScreenAndACommentIsRefused() {
        ArticleDetailFragment screen = openArticle();
        // While signed out, follow and collect each start LoginFragment. Here startedFragment
        // takes the activity, which differs from the community package's helper.
        tap(screen, R.id.follow);
        assertEquals(LoginFragment.class.getName(), startedFragment(screen.requireActivity()));
        tap(screen, R.id.collect);
        assertEquals(LoginFragment.class.getName(), startedFragment(screen.requireActivity()));
        // The comment is refused with a toast, the stored comments stay at 3, and the follow label
        // is unchanged.
        send(screen, "很好");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(3, array(api.server, "comments").size());
        assertEquals("关注", text(screen, R.id.follow));
    }
}
