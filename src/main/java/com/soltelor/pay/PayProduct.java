/*
 * String codes naming each payment channel; WXPayEntryActivity compares the launch channel only
 * against PAY_WX and PAY_ALIPAY to choose the WeChat or Alipay flow, and no other code here is
 * read by it.
 */
package com.soltelor.pay;

import java.io.Serializable;

/**
 * Holds only static String constants, so implementing Serializable adds no instance state to
 * serialize.
 */
public class PayProduct implements Serializable {
    //微信APP支付渠道
    public static final String PAY_WX = "wx";
    //微信公众号支付渠道
    public static final String PAY_WX_PUB = "wx_pub";
    //微信二维码支付渠道
    public static final String PAY_WX_PUB_QR = "wx_pub_qr";
    //支付渠道（普通模式）
    public static final String PAY_ALIPAY = "alipay";
    //支付渠道（二维码模式）
    public static final String PAY_ALIPAY_QR = "alipay_qr";
    //支付宝移动支付渠道（Wap 模式）
    public static final String PAY_ALIPAY_WAP = "alipay_wap";
    //Apple Pay
    public static final String PAY_APPLE_PAY = "apple_pay";
    //百度钱包渠道
    public static final String PAY_BFB = "bfb";
    public static final String PAY_BFB_WAP = "bfb_wap";
    //银联 APP 渠道
    public static final String PAY_UPACP = "upacp";
    public static final String PAY_UPACP_WAP = "upacp_wap";
    //银联全渠道支付
    public static final String PAY_UPMP = "upmp";
    public static final String PAY_UPMP_WAP = "upmp_wap";

    //余额支付渠道
    public static final String PAY_BALANCE = "balance";

}
