/*
 * Holds the server's newest version as an id and a notification edition string, both read through
 * getters.
 */
package com.soltelor.bean;

import java.io.Serializable;

/** The newest app version on the server. */
public class Update implements Serializable {
    private String id;
    private String notificationEdition;

    public String getId() {
        return id;
    }

    public String getNotificationEdition() {
        return notificationEdition;
    }
}
