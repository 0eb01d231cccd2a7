/*
 * Serializable holder for one banner picture address, exposed only through its getter.
 */
package com.soltelor.bean;

import java.io.Serializable;

/** A splash banner. */
public class AD implements Serializable {
    private String adPic;

    public String getAdPic() {
        return adPic;
    }
}
