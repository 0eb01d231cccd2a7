/*
 * Sets up the app and holds helpers used across it. onCreate prepares Hawk storage without
 * encryption, Timber logging, a global RxJava error handler and the WeChat API. It also keeps the
 * instance in a static field that saveImage uses, so the helpers depend on onCreate having run
 * first. The signed-in user is stored in Hawk under one key. The static methods save and read that
 * user, download a picture into the gallery, and open a WeChat mini program.
 */
package com.soltelor;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.library.base.toast.ToastUtil;
import com.soltelor.bean.User;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.nio.file.Files;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class App extends Application {

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * The Hawk key that setUser writes and getSavedUser reads.
     */
    private static final String USER = "user";

    /**
     * Created and registered with WX_APP_ID in onCreate; null before then.
     */
    public static IWXAPI wxApi;
    private static App app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // Hawk has to be built here, before any setUser or getSavedUser call.
        Hawk.init(this).setEncryption(new NoEncryption()).build();
        Timber.plant(new Timber.DebugTree());
        // A request without an error consumer is logged instead of ending the app.
        RxJavaPlugins.setErrorHandler(Timber::e);
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
    }

    public static void setUser(User user) {
        // Replaces whatever user was stored under the key before.
        Hawk.put(USER, user);
    }

    /** The saved user; one without fields when nobody is logged in. */
    public static User getSavedUser() {
        // When the key is absent the default is returned, so callers always get a User object.
        return Hawk.get(USER, new User());
    }

    /** Downloads the picture into the public Pictures folder and tells the gallery. */
    public static void saveImage(String url) {
        Observable.fromCallable(() -> {
            // Runs on the io scheduler; submit().get() blocks until Glide has the downloaded file.
            File file = Glide.with(app).downloadOnly().load(url).submit().get();
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            // The file is named with the current time in milliseconds, so each save gets its own
            // name.
            File saved = new File(dir, System.currentTimeMillis() + ".jpg");
            Files.copy(file.toPath(), saved.toPath());
            return saved;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(saved -> {
            // Runs on the main thread after the copy; the scan broadcast makes the gallery list
            // the new file.
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saved)));
            ToastUtil.show(app, "保存成功");
        }, error -> ToastUtil.error(app, "保存失败").show());
    }

    /** Opens the WeChat mini program {@code username} at {@code path}, through the app {@code wxId}. */
    public static void openMiniProgram(Context context, String wxId, String username, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // A null wxId falls back to this app's WeChat id, and each call makes a new API object for
        // that id.
        WXAPIFactory.createWXAPI(context, wxId != null ? wxId : WX_APP_ID).sendReq(req);
    }
}
