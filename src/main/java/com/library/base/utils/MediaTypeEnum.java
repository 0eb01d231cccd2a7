package com.library.base.utils;

public enum MediaTypeEnum {
    UNKNOWN(0), VIDEO(1), IMAGE(2), AUDIO(3);

    private int val;

    MediaTypeEnum(int val) {
        this.val = val;
    }

    public int getValue() {
        return val;
    }

    /**
     * Only 1 and 2 have their own case; every other value falls to the default and yields UNKNOWN.
     */
    public static MediaTypeEnum getMediaType(int media_type) {
        switch (media_type) {
            case 1:
                return VIDEO;

            case 2:
                return IMAGE;

            default:
                return UNKNOWN;
        }
    }
}
