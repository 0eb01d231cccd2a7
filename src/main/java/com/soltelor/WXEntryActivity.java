/*
 * Handles WeChat SDK callbacks. onCreate and onNewIntent pass the launching intent to App.wxApi,
 * which calls back onReq or onResp. A share response shows a toast and closes the activity. A
 * successful auth response carries a code that loginWithCode exchanges with the server;
 * handleLoginResult then saves the token and user, registers the JPush registration id, and
 * finishes with RESULT_OK. A failed login closes the activity after dismissing the loading dialog.
 */
package com.soltelor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;

import com.soltelor.bean.Model;
import com.soltelor.bean.User;
import com.library.base.AccountUtils;
import com.library.base.ApiClient;
import com.library.base.activitys.BaseActivity;
import com.library.base.dialogplus.LoadingDialog;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.umzid.pro.AppApi;
import com.umeng.umzid.pro.ActivityWxEntryBinding;

import es.dmoral.toasty.Toasty;
import timber.log.Timber;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Sends this device's JPush registration id to the server once login succeeds; the call is
     * subscribed with no handlers, so nothing here reacts to its result.
     */
    private void registerPushId() {
        ApiClient.create(AppApi.class).registerPush( 0, 1, JPushInterface.getRegistrationID(this))
                .subscribeOn(ioScheduler())
                .compose(applySchedulers()).subscribe();
    }

    @Override protected void initView(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Runs as the success callback of the login request, and dismisses the dialog first on either
     * outcome. A header without code 0 shows the server message and closes without calling
     * setResult, so the caller receives the default cancelled result.
     */
    private void handleLoginResult(LoadingDialog dialog, Model<User> model) throws Exception {
        dialog.dismiss();
        if (!model.isSuccess()) {
            Toasty.error(this, model.getMessage()).show();
            finish();
            return;
        }

        //登陆成功
        AccountUtils.saveToken(model.getData().getToken());
        // The user is stored and push registration is started before finish, so the login is
        // recorded even though this activity closes right after.
        App.setUser(model.getData());
        registerPushId();
        setResult(RESULT_OK);
        finish();
    }

    private void handleLoginError(LoadingDialog dialog, Throwable throwable) throws Exception {
        dialog.dismiss();
        finish();
        Toasty.error(this, throwable.getMessage()).show();
    }

    // 通过微信登陆本项目
    @SuppressLint("CheckResult") public void loginWithCode(String code) {
        // Both subscribe callbacks capture this dialog, so whichever one runs can dismiss it.
        final LoadingDialog dialog = LoadingDialog.show(this);
        ApiClient.create(AppApi.class).wechatLogin(code)
                .subscribeOn(ioScheduler())
                .compose(applySchedulers())
                .subscribe(
                        model -> handleLoginResult(dialog, model),
                        throwable -> handleLoginError(dialog, throwable)
                );
    }

    @Override protected View createContentView() {
        return ActivityWxEntryBinding.inflate(getLayoutInflater()).getRoot();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK reads the WeChat data from the intent and calls onReq or onResp on this handler.
        App.wxApi.handleIntent(getIntent(), this);
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest WeChat callback when this activity
        // instance is reused.
        setIntent(intent);
        App.wxApi.handleIntent(intent, this);
    }

    @Override public void onReq(BaseReq req) {
        // do nothing
    }

    @Override public void onResp(BaseResp resp) {
        String result;

        // Share results are identified by response type; every other type, including auth, goes to
        // the else branch.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = "分享成功";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "分享取消";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "分享被拒绝";
                    break;
                default:
                    result = "分享返回";
                    break;
            }
            Toasty.normal(this, result).show();
        } else {
            switch (resp.errCode){
                case BaseResp.ErrCode.ERR_OK:
                    Timber.tag("WXTest").i("onResp OK");
                    // Only an auth response carries a login code. Returning here skips the finish
                    // below, because handleLoginResult or handleLoginError close the activity once
                    // the request ends.
                    if (resp instanceof SendAuth.Resp) {
                        final String code = ((SendAuth.Resp) resp).code;
                        loginWithCode(code);
                        Timber.tag("WXTest").i("onResp code received");
                        return;
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Timber.tag("WXTest").i("onResp ERR_USER_CANCEL ");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Timber.tag("WXTest").i("onResp ERR_AUTH_DENIED");
                    break;
                default:
                    Timber.tag("WXTest").i("onResp default errCode %s",resp.errCode);
                    break;
            }
        }
        // Reached for every share result and for each response other than a successful auth, so
        // the activity stays open only while a login request is pending.
        finish();
    }
}
