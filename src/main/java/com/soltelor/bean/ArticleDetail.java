/*
 * Serializable data holder for one content item as the server sends it. It has getters for display
 * and setters only for values a screen changes locally: up and comment counts, follow and collect
 * flags, and the content state text. Ids, counts, times and the ad code are boxed, so any of them
 * may be null when the server leaves them out.
 */
package com.soltelor.bean;

import java.io.Serializable;
import java.util.List;

/** One article, picture set or video as the server sends it; follow and collect are looked up apart. */
public class ArticleDetail implements Serializable {
    private Long id;
    private String subTitle;
    private String navTitle;
    /** Cover pictures, comma separated. */
    private String navImg;
    private String shareUrl;
    /** The body, as HTML. */
    private String contentText;
    private String contentStateText;
    private String infoSource;
    private Long mediaUserId;
    private String mediaUserName;
    private String mediaUserLogo;
    /**
     * Boxed, so a missing time is null rather than 0.
     */
    private Long publishTime;
    /** 3: the article sells through a WeChat mini program named by adUrl. */
    private Integer ad;
    /** {"wxId":..,"username":..,"path":..} */
    private String adUrl;
    /**
     * Boxed counts, so code that adds to one must handle null first.
     */
    private Long viewCount;
    private Long upCount;
    private Long commentCount;
    /**
     * Primitive flags, so false unless set.
     */
    private boolean follow;
    private boolean collect;
    private List<ImageData> contentImgs;
    private String videoAddr;
    private String videoTimes;

    public Long getId() {
        return id;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getNavTitle() {
        return navTitle;
    }

    public String getNavImg() {
        return navImg;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getContentText() {
        return contentText;
    }

    public String getContentStateText() {
        return contentStateText;
    }

    public void setContentStateText(String contentStateText) {
        this.contentStateText = contentStateText;
    }

    public String getInfoSource() {
        return infoSource;
    }

    public Long getMediaUserId() {
        return mediaUserId;
    }

    public String getMediaUserName() {
        return mediaUserName;
    }

    public String getMediaUserLogo() {
        return mediaUserLogo;
    }

    public Long getPublishTime() {
        return publishTime;
    }

    public Integer getAd() {
        return ad;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public Long getViewCount() {
        return viewCount;
    }

    public Long getUpCount() {
        return upCount;
    }

    /**
     * Changes only this object; nothing is sent to the server.
     */
    public void setUpCount(Long upCount) {
        this.upCount = upCount;
    }

    public Long getCommentCount() {
        return commentCount;
    }

    /**
     * Like setUpCount, this changes only the local copy.
     */
    public void setCommentCount(Long commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isFollow() {
        return follow;
    }

    /**
     * Local only; the server changes through InteractionApi calls.
     */
    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public List<ImageData> getContentImgs() {
        return contentImgs;
    }

    public String getVideoAddr() {
        return videoAddr;
    }

    public String getVideoTimes() {
        return videoTimes;
    }
}
