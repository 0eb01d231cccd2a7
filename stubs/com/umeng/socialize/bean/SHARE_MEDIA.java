/*
 * Stand-in for Umeng share's SHARE_MEDIA (not the real library): the platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ
}
