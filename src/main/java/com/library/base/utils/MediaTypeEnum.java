/*
 * Maps media kinds to integer codes. getMediaType turns 1 into VIDEO, 2 into IMAGE and every other
 * code into UNKNOWN.
 */
package com.library.base.utils;

public enum MediaTypeEnum {
    UNKNOWN(0), VIDEO(1), IMAGE(2), AUDIO(3);

    private int value;

    MediaTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MediaTypeEnum getMediaType(int mediaType) {
        switch (mediaType) {
            case 1:
                return VIDEO;

            case 2:
                return IMAGE;

            default:
                return UNKNOWN;
        }
    }
}
