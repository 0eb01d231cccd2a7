/*
 * Carries one private message: the sender's id, picture and name, the text, its time, a status
 * code and the kind of sender. Only getters are exposed, so nothing in the shown code changes a
 * message once its fields are filled.
 */
package com.soltelor.bean;

import java.io.Serializable;

/** One private message. */
public class Chart implements Serializable {
    private Long id;
    private Long senderId;
    private String senderImg;
    private String senderName;
    private String messageContent;
    /** epoch milliseconds */
    private Long messageTime;
    private Integer messageStatus;
    /** 1 sent by a media account, 0 or 2 by a user */
    private Integer messageType;

    public Long getId() {
        return id;
    }

    public Long getSenderId() {
        return senderId;
    }

    public String getSenderImg() {
        return senderImg;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public Long getMessageTime() {
        return messageTime;
    }

    public Integer getMessageStatus() {
        return messageStatus;
    }

    public Integer getMessageType() {
        return messageType;
    }
}
