package com.soltelor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.soltelor.bean.Model;
import com.soltelor.bean.User;
import com.library.base.AccountUtils;
import com.library.base.ApiClient;
import com.library.base.activitys.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.umzid.pro.bi0;
import com.umeng.umzid.pro.cs;
import com.umeng.umzid.pro.j0;
import com.umeng.umzid.pro.mp0;

import es.dmoral.toasty.Toasty;
import timber.log.Timber;

/**
 * Receives WeChat SDK callbacks. Share results show a toast, and a successful auth response
 * exchanges its code for a login.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * The result of the registration call is not observed, so a failure here does not affect the
     * finished login.
     */
    private void registerPushId() {
        ApiClient.createService(bi0.class).d( 0, 1, JPushInterface.getRegistrationID(this))
                .N4(ioScheduler())
                .q0(applySchedulers()).B5();
    }

    @Override protected void initViews(@mp0 Bundle savedInstanceState) {
    }

    /**
     * On success the token is saved and the user set before the push id is registered, and only
     * then is RESULT_OK returned.
     */
    private void handleLoginResult(com.orhanobut.dialogplus.a dialog, Model<User> model) throws Exception {
        dialog.l();
        if (!model.isSuccess()) {
            Toasty.u(this, model.getMessage());
            return;
        }

        //登陆成功
        AccountUtils.saveToken(model.getData().getToken());
        App.setUser(model.getData());
        registerPushId();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Any network or parse error ends the activity and shows the error message.
     */
    private void handleLoginError(com.orhanobut.dialogplus.a dialog, Throwable throwable) throws Exception {
        dialog.l();
        finish();
        Toasty.u(this, throwable.getMessage());
    }

    // 通过微信登陆本项目
    @SuppressLint("CheckResult") public void loginWithCode(String code) {
        // The activity stays open until one of the two handlers calls finish.
        final com.orhanobut.dialogplus.a dialog = cs.a(this);
        WXEntryActivity activity = this;
        ApiClient.createService(bi0.class).n(code)
                .N4(ioScheduler())
                .q0(applySchedulers())
                .D5(
                        model -> activity.handleLoginResult(dialog, model),
                        throwable -> activity.handleLoginError(dialog, throwable)
                );
    }

    @Override protected View createContentView() {
        return j0.d(getLayoutInflater()).a();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the launching intent to the SDK, which calls back onReq or onResp.
        App.wxApi.handleIntent(getIntent(), this);
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent that was just handled.
        setIntent(intent);
        App.wxApi.handleIntent(intent, this);
    }

    @Override public void onReq(BaseReq req) {
        // do nothing
    }

    @Override public void onResp(BaseResp resp) {
        String result;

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
            Toasty.x(this, result).show();
        } else {
            switch (resp.errCode){
                case BaseResp.ErrCode.ERR_OK:
                    Timber.q("WXTest").j("onResp OK");
                    // Only SendAuth responses carry a code. Returning skips the finish below,
                    // because the login handlers finish the activity once the request completes.
                    if (resp instanceof SendAuth.Resp) {
                        final String code = ((SendAuth.Resp) resp).code;
                        loginWithCode(code);
                        Timber.q("WXTest").j("onResp code received");
                        return;
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Timber.q("WXTest").j("onResp ERR_USER_CANCEL ");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Timber.q("WXTest").j("onResp ERR_AUTH_DENIED");
                    break;
                default:
                    Timber.q("WXTest").j("onResp default errCode %s",resp.errCode);
                    break;
            }
        }
        // Every path except a successful auth closes the activity right away.
        finish();
    }
}
