/*
 * Renders a top-level comment row in a multi-type list. It claims items whose parentId is null or
 * 0 and fills in the name, the text, the time to the minute and a circle-cropped user picture.
 */
package com.soltelor.fragment.comment;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.library.base.recyclerview.base.ItemViewDelegate;
import com.library.base.utils.DateUtils;
import com.soltelor.R;
import com.soltelor.bean.Comment;
import com.umeng.umzid.pro.CommonViewHolder;

import java.util.List;

/** A comment on the article (parentId 0): picture, name, text, time. */
public class CommentItemDelegate implements ItemViewDelegate<Comment> {

    private final Fragment fragment;

    /** {@code comments} and {@code articleId}: the list and article the rows belong to. */
    public CommentItemDelegate(Fragment fragment, List<Comment> comments, Long articleId) {
        this.fragment = fragment;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_comment;
    }

    @Override
    public boolean isForViewType(Comment item, int position) {
        // This test is the exact opposite of SubCommentItemDelegate's, so every comment is drawn
        // by exactly one of the two.
        return item.getParentId() == null || item.getParentId() == 0;
    }

    @Override
    public void convert(CommonViewHolder holder, Comment comment, int position) {
        holder.setText(R.id.name, comment.getUserName());
        holder.setText(R.id.content, comment.getContent());
        // A missing time shows as blank instead of being formatted.
        holder.setText(R.id.time, comment.getCreateTime() == null ? "" : DateUtils.format(comment.getCreateTime(), "yyyy-MM-dd HH:mm"));
        // Loads through the fragment so that Glide follows its lifecycle.
        Glide.with(fragment).load(comment.getUserLogo()).apply(RequestOptions.circleCropTransform())
                .into((ImageView) holder.getView(R.id.icon));
    }
}
