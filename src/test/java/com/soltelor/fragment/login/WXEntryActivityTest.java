/*
 * Tests WeChat sign-in and share callbacks by shadowing WXAPIFactory. The IWXAPI it returns
 * records the last request in sent. On handleIntent it rebuilds a SendAuth or SendMessageToWX
 * response from the intent's extras and passes it to the handler's onResp. answerFromWeChat packs
 * a response into a bundle in the same format, starts WXEntryActivity with it, and registers its
 * controller so assertSignedIn can tear it down. instrumentedPackages makes the SDK package
 * subject to the shadow.
 */
package com.soltelor.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.library.base.AccountUtils;
import com.soltelor.R;
import com.soltelor.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WXEntryActivityTest.WeChat.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi")
public class WXEntryActivityTest extends LoginScreens {

    /**
     * Static because the shadow's static factory writes it; nothing resets it between tests, so it
     * holds whatever request was sent last.
     */
    static BaseReq sent;

    /** The test's own WeChat: takes every request, and hands its answers back as the SDK does, through onResp. */
    @Implements(WXAPIFactory.class)
    public static class WeChat {
        @Implementation
        public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
            // A dynamic proxy answers every IWXAPI method without implementing the interface
            // method by method.
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                    (api, method, args) -> {
                        if (method.getName().equals("sendReq")) {
                            sent = (BaseReq) args[0];
                        } else if (method.getName().equals("handleIntent")) {
                            // The bundle was written by BaseResp.toBundle, so its command type key
                            // separates auth answers from share answers; any type other than
                            // SENDAUTH is rebuilt as a share response.
                            Bundle answer = ((Intent) args[0]).getExtras();
                            ((IWXAPIEventHandler) args[1]).onResp(answer.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDAUTH
                                    ? new SendAuth.Resp(answer) : new SendMessageToWX.Resp(answer));
                        }
                        // Methods returning boolean report success; every other method returns
                        // null.
                        return method.getReturnType() == boolean.class ? true : null;
                    });
        }
    }

    /** WeChat comes back to the app with its answer. */
    private WXEntryActivity answerFromWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The answer arrives as extras on the intent that opens WXEntryActivity, so the activity's
        // own handleIntent call reaches the proxy above.
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)).setup();
        controllers.put(controller.get(), controller);
        // Runs the sign-in request that onResp queued on the io scheduler.
        answer();
        return controller.get();
    }

    private static SendAuth.Resp auth(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // ERR_OK marks the authorisation as granted; the code is what the server later looks up.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        return resp;
    }

    @Test
    public void loginButtonAsksWeChatAndItsCodeSignsIn() {
        click(open(LoginFragment.class), R.id.wechat);
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent).scope);

        // The server maps codes to openids under wechatCodes. Only wx-code is known, which is why
        // the other test's code is rejected.
        api.server.data.add("wechatCodes", new com.google.gson.JsonObject());
        api.server.data.getAsJsonObject("wechatCodes").addProperty("wx-code", "wx-openid");
        WXEntryActivity entry = answerFromWeChat(auth("wx-code"));
        assertSignedIn(entry);
        // The openid is stored on the second user, the account this sign-in created.
        assertEquals("wx-openid", api.server.data.getAsJsonArray("users").get(1).getAsJsonObject().get("wechatOpenid").getAsString());
    }

    @Test
    public void unknownCodeShowsTheServersMessageAndClosesAndAShareAnswerItsToast() {
        WXEntryActivity entry = answerFromWeChat(auth("stale"));
        assertEquals("微信登录失败", toast());
        // A rejected code leaves no token stored, and the entry activity still closes.
        assertNull(AccountUtils.getToken());
        assertTrue(entry.isFinishing());

        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_OK;
        // A share answer also closes the activity and shows its own toast, with no request
        // involved.
        assertTrue(answerFromWeChat(share).isFinishing());
        assertEquals("分享成功", toast());
    }
}
