package com.soltelor;

import android.app.Application;

import com.soltelor.bean.User;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.plugins.RxJavaPlugins;
import timber.log.Timber;

public class App extends Application {

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String USER = "user";

    public static IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        Hawk.init(this).setEncryption(new NoEncryption()).build();
        Timber.plant(new Timber.DebugTree());
        // A request without an error consumer is logged instead of ending the app.
        RxJavaPlugins.setErrorHandler(Timber::e);
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
    }

    public static void setUser(User user) {
        Hawk.put(USER, user);
    }

    /** The saved user (an empty one when none is saved). */
    public static User savedUser() {
        return Hawk.get(USER, new User());
    }
}
