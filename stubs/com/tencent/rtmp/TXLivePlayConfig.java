// Stand-in for Tencent LiteAV's TXLivePlayConfig (not the real SDK): nothing is buffered, so the values are taken and left unused.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    public void setAutoAdjustCacheTime(boolean autoAdjustCacheTime) {
    }

    public void setCacheTime(float cacheTime) {
    }
}
