/*
 * Stand-in for Umeng share's UMShareAPI (not the real library): a sign-in service with no
 * platform app behind it. As the user comes back from the platform, it answers on the main thread
 * as one who cancelled the sign-in; only a test's own call to signInForTests hands it a signed-in
 * user, whose profile it then reports.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UMShareAPI {

    /** The listener's action for a profile request. */
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static Map<String, String> signedIn;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** The profile the next sign-ins report (keys as the platform's: openid, name, profile_image_url); null cancels. */
    public static void signInForTests(Map<String, String> profile) {
        signedIn = profile;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> profile = signedIn;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (profile == null) {
                listener.onCancel(platform, ACTION_GET_PROFILE);
            } else {
                listener.onComplete(platform, ACTION_GET_PROFILE, profile);
            }
        });
    }
}
