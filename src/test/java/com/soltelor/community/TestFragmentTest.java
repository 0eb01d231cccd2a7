/*
 * Covers the test page and the screens reached from it. Each of the ten buttons must start a
 * screen hosting the expected fragment. A post made from the page with two picked pictures must be
 * stored with both pictures uploaded. The followed-community list must open a community, and the
 * search box on the activity list must narrow its rows.
 */
package com.soltelor.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;

import com.google.gson.JsonObject;

import com.library.base.fragments.BaseFragment;
import com.soltelor.BackgroundActivity;
import com.soltelor.R;
import com.soltelor.ServerRule;
import com.soltelor.fragment.community.CommunityDetailFragment;
import com.soltelor.fragment.community.CommunityFragment;
import com.soltelor.fragment.community.TestFragment;
import com.soltelor.fragment.community.tab2.PublishFragment;
import com.soltelor.fragment.community.tab3.ActivityListFragment;
import com.soltelor.video.VideoFeedFragment;
import com.soltelor.video.VideoListFragment;
import com.umeng.umzid.pro.PostListFragment;
import com.umeng.umzid.pro.FollowedCommunityListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class TestFragmentTest {

    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void eachOfTheTenButtonsOpensItsScreen() throws Exception {
        Activity page = Screens.open(BackgroundActivity.class, TestFragment.class, null);
        BaseFragment test = Screens.fragment(page);
        // The tabs and screens arrays are paired by index. tab4 and tab5 both open
        // PostListFragment, and tab6 and tab7 both open CommunityDetailFragment.
        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5, R.id.tab6, R.id.tab7, R.id.tab8, R.id.tab9, R.id.tab10};
        Class<?>[] screens = {CommunityFragment.class, PublishFragment.class, ActivityListFragment.class, PostListFragment.class, PostListFragment.class,
                CommunityDetailFragment.class, CommunityDetailFragment.class, FollowedCommunityListFragment.class, VideoFeedFragment.class, VideoListFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            // follow takes the intent that this click started off the queue, so the next pass
            // reads only the next button's start.
            Screens.click(page, tabs[i]);
            assertEquals(screens[i], Screens.fragment(Screens.follow(test)).getClass());
        }
    }

    @Test
    public void aPostFromTheTestPageIsStoredWithItsUploadedPictures() throws Exception {
        Screens.login(api.server, 101);
        Activity page = Screens.open(BackgroundActivity.class, TestFragment.class, null);
        Screens.click(page, R.id.tab2);
        Activity form = Screens.follow(Screens.fragment(page));
        for (int i = 0; i < 2; i++) {
            // Each picture is a real PNG in the cache directory, 60 and then 61 px wide, so the
            // served files can later be told apart by width.
            File picture = new File(form.getCacheDir(), "picked" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(60 + i, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // select_image starts an activity for a result. The test answers that exact intent
            // with RESULT_OK and the file's Uri, as a picker would.
            Screens.click(form, R.id.select_image);
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picture)));
        }
        ((EditText) form.findViewById(R.id.title)).setText("随手拍");
        ((EditText) form.findViewById(R.id.content)).setText("两张");
        Screens.click(form, R.id.submit);
        ServerRule.waitFor(form::isFinishing);
        assertEquals("发布成功", Screens.toast());

        JsonObject post = api.server.data.getAsJsonArray("posts").get(0).getAsJsonObject();
        // The post is stored with communityId 0 because it was not started from a community.
        assertEquals("随手拍/0", post.get("postName").getAsString() + "/" + post.get("communityId").getAsLong());
        // postImg holds comma-separated URLs. Each one is fetched and decoded, and widths 60 and
        // then 61 show that both pictures were uploaded, in the order they were picked.
        String[] pictures = post.get("postImg").getAsString().split(",");
        assertEquals(2, pictures.length);
        for (int i = 0; i < 2; i++) {
            Bitmap served = BitmapFactory.decodeStream(new URL(pictures[i]).openStream());
            assertEquals(60 + i, served.getWidth());
        }
    }

    @Test
    public void theCommunityListOpensACommunityAndTheSearchBoxNarrowsTheActivities() throws Exception {
        BaseFragment host = Screens.host();
        FollowedCommunityListFragment.start(0L, host);
        Activity communities = Screens.follow(host);
        // The list holds two communities, and clicking row 1 starts a screen whose "data" argument
        // is community 2.
        ServerRule.waitFor(() -> Screens.rows(communities) == 2);
        Screens.click(Screens.row(communities, 1));
        assertEquals(2L, Screens.started(Screens.fragment(communities))
                .getBundleExtra(com.library.base.activitys.BaseActivity.EXTRA_ARGS).getLong("data"));

        Activity activities = Screens.open(BackgroundActivity.class, ActivityListFragment.class, null);
        ServerRule.waitFor(() -> Screens.rows(activities) == 4);
        com.soltelor.fragment.community.tab3.SearchEditText search = activities.findViewById(R.id.search);
        search.setText("日落");
        // Only an ENTER key-up is sent; it is enough to start the search, which cuts the four
        // activities down to one row.
        search.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        ServerRule.waitFor(() -> Screens.rows(activities) == 1);
    }
}
