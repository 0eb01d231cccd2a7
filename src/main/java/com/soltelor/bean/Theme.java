/*
 * Carries the title-bar theme: whether it is active, plus its top color and top picture. active is
 * a Boolean object, so it can be null.
 */
package com.soltelor.bean;

import java.io.Serializable;

/** The server's title-bar theme. */
public class Theme implements Serializable {
    private Boolean active;
    private String topColor;
    private String topImg;

    public Boolean getActive() {
        return active;
    }

    public String getTopColor() {
        return topColor;
    }

    public String getTopImg() {
        return topImg;
    }
}
