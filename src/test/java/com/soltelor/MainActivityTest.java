/*
 * Starts MainActivity with a push message in its intent, the way the push receiver hands it over.
 * It checks that the activity forwards straight to the screen the message points at. Each case
 * names the host activity, the fragment class, and the argument key under which the numeric id
 * must arrive. Without a message, nothing further is started.
 */
package com.soltelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.library.base.activitys.BaseActivity;
import com.library.base.activitys.CommonActivity;
import com.soltelor.fragment.ArticleDetailFragment;
import com.soltelor.fragment.PictureFragment;
import com.soltelor.fragment.VideoDetailFragment;
import com.soltelor.fragment.live.LiveDetailFragment;
import com.soltelor.fragment.community.article.detail.CommunityArticleDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts MainActivity as JPushReceiver does (or plainly, for null) and answers what it opened. */
    private Intent opened(JPushReceiver.Extras<String> message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (message != null) {
            intent.putExtra(JPushReceiver.MESSAGE_KEY, message);
        }
        // setup() takes the activity through create, start and resume, so any forwarding done in
        // those callbacks has already happened; the answer is null when nothing was started.
        return shadowOf(Robolectric.buildActivity(MainActivity.class, intent).setup().get()).getNextStartedActivity();
    }

    private static JPushReceiver.Extras<String> article(String id, String contentType) {
        JPushReceiver.Extras<String> message = new JPushReceiver.Extras<>();
        message.setArticleId(id);
        message.setArticleContentType(contentType);
        return message;
    }

    @Test
    public void eachPushedKindOpensItsScreenWithTheId() {
        JPushReceiver.Extras<String> post = new JPushReceiver.Extras<>();
        post.setPostId("31");
        // The live case also carries an article id, 141, so it shows that a live id wins over the
        // article id.
        JPushReceiver.Extras<String> live = article("141", null);
        live.setLiveId("41");
        // Columns are message, host activity, fragment, argument key and expected id. The content
        // type picks the screen: none or "3" gives the article detail, "1" the video detail, and
        // "2" the picture screen in CommonActivity. The string "11" must arrive as the long 11.
        Object[][] cases = {
                {article("11", null), BackgroundActivity.class, ArticleDetailFragment.class, "id", 11L},
                {article("12", "3"), BackgroundActivity.class, ArticleDetailFragment.class, "id", 12L},
                {article("13", "1"), BackgroundActivity.class, VideoDetailFragment.class, "id", 13L},
                {article("14", "2"), CommonActivity.class, PictureFragment.class, "id", 14L},
                {post, CommonActivity.class, CommunityArticleDetailFragment.class, "data", 31L},
                {live, BackgroundActivity.class, LiveDetailFragment.class, LiveDetailFragment.Live_ID, 41L},
        };
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked") JPushReceiver.Extras<String> message = (JPushReceiver.Extras<String>) c[0];
            Intent started = opened(message);
            assertEquals(((Class<?>) c[1]).getName(), started.getComponent().getClassName());
            assertEquals(((Class<?>) c[2]).getName(), started.getStringExtra(BaseActivity.EXTRA_FRAGMENT));
            // c[4] is a boxed Long, so the bundle's long is boxed as well and the two are compared
            // by value.
            assertEquals(c[4], started.getBundleExtra(BaseActivity.EXTRA_ARGS).getLong((String) c[3]));
        }
    }

    @Test
    public void withoutAMessageItIsThePlainMainScreen() {
        assertNull(opened(null));
    }
}
