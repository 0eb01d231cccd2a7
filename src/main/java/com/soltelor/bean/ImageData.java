/*
 * Pairs a picture address with its caption, and ImagePagerAdapter shows each imgUrl as one page.
 */
package com.soltelor.bean;

import java.io.Serializable;

/** One picture of a picture set, with its caption. */
public class ImageData implements Serializable {
    private String imgUrl;
    private String imgText;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getImgText() {
        return imgText;
    }
}
