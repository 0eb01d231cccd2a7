/*
 * Read-only holder for a WeChat pay order as the server sends it, filled by Gson from JSON and
 * passed between screens as Serializable.
 */
package com.soltelor.pay;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The server's WeChat pay order, read with Gson and handed to WXPayEntryActivity. */
public class WeChatPay implements Serializable {
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * The JSON key is a Java keyword, so the field takes another name and Gson maps it.
     */
    @SerializedName("package")
    private String package1;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackage1() {
        return package1;
    }

    public String getSign() {
        return sign;
    }
}
