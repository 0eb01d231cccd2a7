/*
 * Drives the community detail screen against the test server, both logged out and logged in as two
 * users. open() starts the screen for a community id from a host fragment and waits for its post
 * list. tab() and tabRows() look up the post lists inside the view pager's tabs. ids() reads the
 * first community's sign-in and follower arrays directly from the server data, so a test can see
 * what a click changed on the server.
 */
package com.soltelor.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.library.base.activitys.CommonActivity;
import com.library.base.activitys.BaseActivity;
import com.library.base.fragments.BaseFragment;
import com.soltelor.R;
import com.soltelor.ServerRule;
import com.soltelor.dialog.ShareDialog;
import com.soltelor.fragment.community.CommunityDetailFragment;
import com.soltelor.fragment.community.article.detail.CommunityArticleDetailFragment;
import com.soltelor.fragment.community.tab2.PublishFragment;
import com.soltelor.fragment.login.LoginFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommunityDetailFragmentTest {

    @Rule
    public ServerRule api = new ServerRule();

    private Activity open(long id) throws Exception {
        BaseFragment host = Screens.host();
        CommunityDetailFragment.start(id, host, -1);
        Activity screen = Screens.follow(host);
        // Waiting for the adapter means the first answer has arrived before the test reads the
        // header texts.
        ServerRule.waitFor(() -> ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter() != null);
        return screen;
    }

    private static int rows(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    /** The post list of the tab, null while it is not made. */
    private static RecyclerView tab(BaseFragment detail, int tab) {
        for (androidx.fragment.app.Fragment f : detail.getChildFragmentManager().getFragments()) {
            // FragmentPagerAdapter tags each page fragment "android:switcher:" plus the pager's
            // view id and the page's position, so the tag selects that tab's fragment. A fragment
            // without a view yet counts as not made.
            if (("android:switcher:" + R.id.viewpager + ":" + tab).equals(f.getTag()) && f.getView() != null) {
                return f.requireView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    /** The rows of the tab's post list, -1 while it is not made. */
    private static int tabRows(BaseFragment detail, int tab) {
        RecyclerView list = tab(detail, tab);
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    private JsonArray ids(String key) {
        return api.server.data.getAsJsonArray("communities").get(0).getAsJsonObject().getAsJsonArray(key);
    }

    @Test
    public void loggedOutShowsTheCommunityAndItsPostsAndPublishAsksForLogin() throws Exception {
        Activity screen = open(1);
        // The list holds the community's three posts.
        assertEquals("总浏览量120 | 用户数1", Screens.text(screen, R.id.description));
        assertEquals("签到/关注/3", Screens.text(screen, R.id.checkin) + "/" + Screens.text(screen, R.id.follow) + "/" + rows(screen));
        // When logged out, publish starts the login screen instead of the form.
        Screens.click(screen, R.id.publish);
        assertEquals(LoginFragment.class.getName(), Screens.startedFragment(Screens.fragment(screen)));

        // a row opens the post's detail
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Measuring and laying out the list creates its row views. The child at position 1 is the
        // post with id 2, passed as the "data" argument.
        list.measure(0, 0);
        list.layout(0, 0, 320, 600);
        Screens.click(list.getChildAt(1));
        Intent detail = Screens.started(Screens.fragment(screen));
        assertEquals(CommunityArticleDetailFragment.class.getName(), detail.getStringExtra(BaseActivity.EXTRA_FRAGMENT));
        assertEquals(2L, detail.getBundleExtra(BaseActivity.EXTRA_ARGS).getLong("data"));
    }

    @Test
    public void thePageKeepsItsTitleAndATabDropsAPostDeletedInItsDetail() throws Exception {
        Screens.login(api.server, 100);
        Activity screen = open(1);
        BaseFragment detail = Screens.fragment(screen);
        // The first tab loads its own list, so the test waits for its three rows before reading
        // it.
        ServerRule.waitFor(() -> tabRows(detail, 0) == 3);
        assertEquals("社群文章列表", ((CommonActivity) screen).getTitleView().getText().toString());

        // the creator opens the post from the tab and deletes it there
        RecyclerView list = tab(detail, 0);
        // An exact width and a 4000 px height limit lay out every row, so position 0 has a view to
        // click.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 320, 4000);
        Screens.click(list.getLayoutManager().findViewByPosition(0));
        // The post is opened for a result. The test builds its activity from that intent and later
        // hands the result back by hand.
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        Activity post = Robolectric.buildActivity(CommonActivity.class, opened.intent).setup().get();
        ServerRule.waitFor(() -> Screens.text(post, R.id.post_name).length() > 0);
        Toolbar toolbar = ((CommonActivity) post).getToolbar();
        // The last toolbar child is clicked to reach the menu whose list offers delete; a dialog
        // then confirms the choice.
        Screens.click(toolbar.getChildAt(toolbar.getChildCount() - 1));
        Screens.pick(post, "删除");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ServerRule.waitFor(post::isFinishing);
        // Passing the post's result code back to the detail screen makes the tab reload, and it
        // then shows one row fewer.
        shadowOf(screen).receiveResult(opened.intent, shadowOf(post).getResultCode(), null);
        ServerRule.waitFor(() -> tabRows(detail, 0) == 2);
    }

    @Test
    public void publishBeforeTheCommunityHasLoadedDoesNothing() throws Exception {
        Screens.login(api.server, 101);
        BaseFragment host = Screens.host();
        CommunityDetailFragment.start(99, host, -1);
        Activity screen = Screens.follow(host);
        // Publish is pressed at once, before any answer has arrived, and must start nothing.
        Screens.click(screen, R.id.publish);
        assertNull(Screens.started(Screens.fragment(screen)));
    }

    @Test
    public void loggedInChecksInOnceFollowsSharesAndPublishes() throws Exception {
        Screens.login(api.server, 101);
        Activity screen = open(1);
        // User 101 already follows the community, so the follow label starts in the followed
        // state.
        assertEquals("签到/已关注", Screens.text(screen, R.id.checkin) + "/" + Screens.text(screen, R.id.follow));

        Screens.click(screen, R.id.checkin);
        ServerRule.waitFor(() -> "已签到".equals(Screens.text(screen, R.id.checkin)));
        assertEquals("签到成功", Screens.toast());
        // The second check-in click leaves the server with a single sign-in.
        Screens.click(screen, R.id.checkin);
        assertEquals(1, ids("signins").size());

        // Follow toggles: the first click unfollows and empties the followers array, and the
        // second follows again.
        Screens.click(screen, R.id.follow);
        ServerRule.waitFor(() -> "关注".equals(Screens.text(screen, R.id.follow)));
        assertEquals(0, ids("followers").size());
        Screens.click(screen, R.id.follow);
        ServerRule.waitFor(() -> "已关注".equals(Screens.text(screen, R.id.follow)));

        Screens.click(screen, R.id.share);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        // publish opens the form for this community; the post shows after the reload
        Screens.click(screen, R.id.publish);
        BaseFragment detail = Screens.fragment(screen);
        // peek leaves the started intent in place, so Screens.follow can still open it below.
        Intent form = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(PublishFragment.class.getName(), form.getStringExtra(BaseActivity.EXTRA_FRAGMENT));
        Activity publish = Screens.follow(detail);
        ((EditText) publish.findViewById(R.id.title)).setText("新帖");
        ((EditText) publish.findViewById(R.id.content)).setText("正文");
        Screens.click(publish, R.id.submit);
        ServerRule.waitFor(publish::isFinishing);
        // The form's result is handed to the detail fragment by hand, with request code 1222 and
        // RESULT_OK. This starts the reload that brings the fourth row.
        detail.onActivityResult(1222, Activity.RESULT_OK, null);
        ServerRule.waitFor(() -> rows(screen) == 4);
        // the new post, under the top one, opens with its author line
        Screens.click(Screens.row(screen, 1));
        Activity post = Screens.follow(detail);
        ServerRule.waitFor(() -> "新帖".equals(Screens.text(post, R.id.post_name)));
        // The post's header is visible and names user 101 as the author and this community as the
        // source.
        assertEquals(View.VISIBLE + "/用户101/来自: 摄影星球 ", post.findViewById(R.id.header_layout).getVisibility() + "/"
                + Screens.text(post, R.id.creator_name) + "/" + Screens.text(post, R.id.source));

        // the tabs: all posts, the essential ones, related content
        ViewPager pager = screen.findViewById(R.id.viewpager);
        assertEquals("全部内容/精华内容/相关内容", pager.getAdapter().getPageTitle(0) + "/" + pager.getAdapter().getPageTitle(1)
                + "/" + pager.getAdapter().getPageTitle(2));
        // Selecting the third tab makes the pager create its fragment; until then tabRows answers
        // -1 for it. The three tabs then hold 4, 1 and 1 posts.
        pager.setCurrentItem(2);
        ServerRule.waitFor(() -> "4/1/1".equals(tabRows(detail, 0) + "/" + tabRows(detail, 1) + "/" + tabRows(detail, 2)));
    }
}
