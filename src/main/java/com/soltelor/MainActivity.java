/*
 * Shows the main layout and, when the launching intent carries a push message, opens the matching
 * detail screen. Only a fresh start reads the message, so a recreated activity does not open it
 * again. openPushed picks the target by which id is present: live first, then post, then article.
 * For an article, the content type chooses between the video, picture-set and article screens.
 */
package com.soltelor;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.library.base.activitys.BaseActivity;
import com.library.base.activitys.CommonActivity;
import com.library.base.utils.MediaTypeEnum;
import com.soltelor.fragment.ArticleDetailFragment;
import com.soltelor.fragment.PictureFragment;
import com.soltelor.fragment.VideoDetailFragment;
import com.soltelor.fragment.live.LiveDetailFragment;
import com.soltelor.fragment.community.article.detail.CommunityArticleDetailFragment;

/**
 * The main screen the splash hands on to. Started from a tapped push (JPushReceiver), it opens the
 * pushed content once.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected View createContentView() {
        return getLayoutInflater().inflate(R.layout.activity_main, null, false);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        JPushReceiver.Extras<?> message = (JPushReceiver.Extras<?>) getIntent().getSerializableExtra(JPushReceiver.MESSAGE_KEY);
        // savedInstanceState is null only on first creation, so rotating or restoring the activity
        // does not reopen the pushed screen.
        if (message != null && savedInstanceState == null) {
            openPushed(message);
        }
    }

    /** A live id opens the live room, a post id the post, an article id its video, picture set or article. */
    private void openPushed(JPushReceiver.Extras<?> message) {
        // One bundle serves both branches that start a fragment host directly.
        Bundle args = new Bundle();
        if (message.getLiveId() != null) {
            // LiveDetailFragment.launch takes a BaseFragment: the same start from this activity.
            args.putLong(LiveDetailFragment.Live_ID, Long.parseLong(message.getLiveId()));
            // If the push has no article id, the content id is sent as 0.
            args.putLong(LiveDetailFragment.CONTENT_ID, message.getArticleId() == null ? 0 : Long.parseLong(message.getArticleId()));
            startFragment(BackgroundActivity.class, LiveDetailFragment.class, args);
        } else if (message.getPostId() != null) {
            CommunityArticleDetailFragment.openFromActivity(Long.parseLong(message.getPostId()), this, -1);
        } else if (message.getArticleId() != null) {
            long id = Long.parseLong(message.getArticleId());
            String type = message.getArticleContentType();
            // A missing content type counts as 0 before MediaTypeEnum maps it; any type other than
            // VIDEO or IMAGE opens the article screen.
            switch (MediaTypeEnum.getMediaType(type == null ? 0 : Integer.parseInt(type))) {
                case VIDEO:
                    VideoDetailFragment.start(this, id);
                    break;
                case IMAGE:
                    // PictureFragment.start takes a BaseFragment: the same start from this activity.
                    args.putLong(PictureFragment.ARG_ID, id);
                    startFragment(CommonActivity.class, PictureFragment.class, args);
                    break;
                default:
                    ArticleDetailFragment.startFromActivity(this, id);
            }
        }
    }
}
