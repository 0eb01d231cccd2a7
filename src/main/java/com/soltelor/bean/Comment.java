/*
 * Holds one article comment or reply with its author's name and picture, its text and its creation
 * time. A reply points through parentId to the comment it answers, and subComment can hang a list
 * of replies under a comment.
 */
package com.soltelor.bean;

import java.io.Serializable;
import java.util.List;

/** A comment on an article; parentId 0 for a comment, else the id of the comment it answers. */
public class Comment implements Serializable {
    private Long id;
    private Long parentId;
    private String content;
    private String userName;
    private String userLogo;
    private Long createTime;
    private List<Comment> subComment;

    public Long getId() {
        return id;
    }

    public Long getParentId() {
        return parentId;
    }

    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public List<Comment> getSubComment() {
        return subComment;
    }

    /**
     * This is the only setter, so a reply list can be attached after the comment itself has been
     * read.
     */
    public void setSubComment(List<Comment> subComment) {
        this.subComment = subComment;
    }
}
