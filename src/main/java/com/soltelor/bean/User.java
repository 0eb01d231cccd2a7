package com.soltelor.bean;

import java.io.Serializable;

/** The logged-in user. */
public class User implements Serializable {
    private Long id;
    private String token;

    public Long getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
