/*
 * Finds the views of a post detail layout by id once and keeps them in final fields. bind is the
 * only way in, since the constructor is private, and each call repeats every lookup.
 */
package com.umeng.umzid.pro;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.library.base.widget.RatioFrameLayout;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.soltelor.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/** The views of content_community_article_detail. */
public final class ContentCommunityArticleDetailBinding {

    /**
     * headerLayout, adminTag, collect, like, share, inputComment and sort are typed as plain View,
     * so only View methods apply to them without a cast.
     */
    public final View headerLayout;
    public final TextView postName;
    public final ImageView avatar;
    public final TextView creatorName;
    public final View adminTag;
    public final TextView source;
    public final TextView postText;
    public final TextView postInfo;
    public final RatioFrameLayout detailPlayerContainer;
    public final StandardGSYVideoPlayer detailPlayer;
    public final RecyclerView recyclerView;
    public final View collect;
    public final View like;
    public final View share;
    public final View inputComment;
    /**
     * onlyShowMain is a TextView, so its label can be set, unlike sort, which is typed as View.
     */
    public final TextView onlyShowMain;
    public final View sort;
    public final MagicIndicator indicator;
    public final ViewPager viewPager;

    /**
     * Each field gets the result of findViewById under root. A field is null if the layout lacks
     * that id, and the assignment throws ClassCastException if the view there is of another class.
     */
    private ContentCommunityArticleDetailBinding(View root) {
        headerLayout = root.findViewById(R.id.header_layout);
        postName = root.findViewById(R.id.post_name);
        avatar = root.findViewById(R.id.avatar);
        creatorName = root.findViewById(R.id.creator_name);
        adminTag = root.findViewById(R.id.admin_tag);
        source = root.findViewById(R.id.source);
        postText = root.findViewById(R.id.post_text);
        postInfo = root.findViewById(R.id.post_info);
        detailPlayerContainer = root.findViewById(R.id.detail_player_container);
        detailPlayer = root.findViewById(R.id.detail_player);
        recyclerView = root.findViewById(R.id.recycler_view);
        collect = root.findViewById(R.id.collect);
        like = root.findViewById(R.id.like);
        share = root.findViewById(R.id.share);
        inputComment = root.findViewById(R.id.input_comment);
        onlyShowMain = root.findViewById(R.id.only_show_main);
        sort = root.findViewById(R.id.sort);
        indicator = root.findViewById(R.id.indicator);
        viewPager = root.findViewById(R.id.view_pager);
    }

    /**
     * Takes an already inflated root and does not keep the root itself.
     */
    public static ContentCommunityArticleDetailBinding bind(View root) {
        return new ContentCommunityArticleDetailBinding(root);
    }
}
