// Stand-in for Tencent LiteAV's ITXLivePlayListener (not the real SDK).
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
