// Stand-in for Tencent LiteAV's TXVodPlayConfig (not the real SDK): nothing is cached, so the values are taken and left unused.
package com.tencent.rtmp;

public class TXVodPlayConfig {
    public void setCacheFolderPath(String cacheFolderPath) {
    }

    public void setMaxCacheItems(int maxCacheItems) {
    }
}
