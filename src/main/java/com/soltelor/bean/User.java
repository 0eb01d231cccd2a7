/*
 * Holds the logged-in user's profile: id, session token, nickname, picture, birthday, sex, address
 * and signature. Every field is a boxed or reference type, so each getter may return null, and the
 * class has no setters.
 */
package com.soltelor.bean;

import java.io.Serializable;

/** The logged-in user. */
public class User implements Serializable {
    private Long id;
    private String token;
    private String nickName;
    private String profilePicture;
    /** epoch milliseconds */
    private Long birthday;
    /** 1 male, 0 female */
    private Integer sex;
    private String address;
    /** the signature */
    private String present;

    public Long getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public Long getBirthday() {
        return birthday;
    }

    public Integer getSex() {
        return sex;
    }

    public String getAddress() {
        return address;
    }

    public String getPresent() {
        return present;
    }
}
