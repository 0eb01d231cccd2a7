package com.soltelor.bean;

import java.io.Serializable;

/** The logged-in user. */
public class User implements Serializable {
    private String token;

    public String getToken() {
        return token;
    }
}
