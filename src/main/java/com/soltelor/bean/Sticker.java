/*
 * Wraps one sticker's picture address, which is set once in the constructor and never changed.
 */
package com.soltelor.bean;

import java.io.Serializable;

/** A chat sticker: the address of its picture. */
public class Sticker implements Serializable {
    private String icon;

    public Sticker(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }
}
