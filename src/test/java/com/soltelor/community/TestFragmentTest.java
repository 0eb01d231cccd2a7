package com.soltelor.community;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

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
import com.umeng.umzid.pro.jm;
import com.umeng.umzid.pro.lm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestFragmentTest {

    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void eachOfTheTenButtonsOpensItsScreen() throws Exception {
        Activity page = Screens.open(BackgroundActivity.class, TestFragment.class, null);
        BaseFragment test = Screens.fragment(page);
        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5, R.id.tab6, R.id.tab7, R.id.tab8, R.id.tab9, R.id.tab10};
        Class<?>[] screens = {CommunityFragment.class, PublishFragment.class, ActivityListFragment.class, jm.class, jm.class,
                CommunityDetailFragment.class, CommunityDetailFragment.class, lm.class, VideoFeedFragment.class, VideoListFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            Screens.click(page, tabs[i]);
            assertEquals(screens[i], Screens.fragment(Screens.follow(test)).getClass());
        }
    }

    @Test
    public void theCommunityListOpensACommunityAndTheSearchBoxNarrowsTheActivities() throws Exception {
        BaseFragment host = Screens.host();
        lm.c(0L, host);
        Activity communities = Screens.follow(host);
        ServerRule.waitFor(() -> Screens.rows(communities) == 2);
        Screens.click(Screens.row(communities, 1));
        assertEquals(2L, Screens.started(Screens.fragment(communities))
                .getBundleExtra(com.library.base.activitys.BaseActivity.EXTRA_ARGS).getLong("data"));

        Activity activities = Screens.open(BackgroundActivity.class, ActivityListFragment.class, null);
        ServerRule.waitFor(() -> Screens.rows(activities) == 4);
        com.soltelor.fragment.community.tab3.SearchEditText search = activities.findViewById(R.id.search);
        search.setText("日落");
        search.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        ServerRule.waitFor(() -> Screens.rows(activities) == 1);
    }
}
