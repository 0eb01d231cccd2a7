package com.soltelor.bean;

import java.io.Serializable;

/** The logged-in user. */
public class User implements Serializable {
    private String token;
    private Long id;
    private String nickName;
    private String profilePicture;

    public String getToken() {
        return token;
    }

    public Long getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProfilePicture() {
        return profilePicture;
    }
}
