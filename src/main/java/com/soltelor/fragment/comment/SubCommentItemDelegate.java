/*
 * Renders reply rows. It claims comments with a non-null, nonzero parentId and writes the replier,
 * the name on the comment answered and the text as one line.
 */
package com.soltelor.fragment.comment;

import androidx.fragment.app.Fragment;

import com.library.base.recyclerview.base.ItemViewDelegate;
import com.soltelor.R;
import com.soltelor.bean.Comment;
import com.umeng.umzid.pro.CommonViewHolder;

import java.util.List;

/** A reply, under the comment it answers: "name 回复 their name: text". */
public class SubCommentItemDelegate implements ItemViewDelegate<Comment> {

    private final List<Comment> comments;

    public SubCommentItemDelegate(Fragment fragment, List<Comment> comments) {
        this.comments = comments;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_sub_comment;
    }

    @Override
    public boolean isForViewType(Comment item, int position) {
        return item.getParentId() != null && item.getParentId() != 0;
    }

    @Override
    public void convert(CommonViewHolder holder, Comment reply, int position) {
        String to = "";
        for (Comment comment : comments) {
            // parentId is non-null here because isForViewType accepts only non-null ids; if
            // several comments match, the last match's name is used.
            if (reply.getParentId().equals(comment.getId())) {
                to = " 回复 " + comment.getUserName();
            }
        }
        // With no match the line is just name and text, e.g. "A: hi"; a match gives "A 回复 B: hi".
        holder.setText(R.id.content, reply.getUserName() + to + ": " + reply.getContent());
    }
}
