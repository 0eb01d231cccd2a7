/*
 * Tests the login screen's phone and QQ sign-in paths. Each test opens LoginFragment with the
 * helpers inherited from LoginScreens, types and clicks, and lets answer process the server's
 * reply. It then reads the outcome from the toast, from AccountUtils' token and from whether the
 * activity is finishing. The QQ test sets the account that UMShareAPI hands back through
 * signInForTests, and signOutOfQq clears it after every test so that no test starts signed in to
 * QQ.
 */
package com.soltelor.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.library.base.AccountUtils;
import com.soltelor.BackgroundActivity;
import com.soltelor.R;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest extends LoginScreens {

    @After
    public void signOutOfQq() {
        // Null means there is no QQ account, so a QQ tap in a later test acts as a cancelled
        // sign-in.
        UMShareAPI.signInForTests(null);
    }

    @Test
    public void phoneLoginWarnsSendsNothingUntilValidThenSignsIn() {
        BackgroundActivity activity = open(LoginFragment.class);
        assertEquals("登录", activity.getTitleView().getText().toString());
        // Each row holds a phone, a password and the expected toast; the second phone has ten
        // digits, one short of the eleven in the valid one.
        String[][] cases = {{"", "123456", "请输入手机号"}, {"1380000000", "123456", "请输入正确的手机号"},
                {"13800000000", "", "请输入密码"}};
        for (String[] c : cases) {
            // Both fields are retyped on every pass, so the last case leaves the valid phone in
            // place for the wrong-password try below.
            type(activity, R.id.phone, c[0]);
            type(activity, R.id.password, c[1]);
            click(activity, R.id.login);
            answer();
            assertEquals(c[2], toast());
        }
        type(activity, R.id.password, "654321");
        click(activity, R.id.login);
        answer();
        assertEquals("手机号或密码错误", toast());
        // A wrong password stores no token and leaves the screen open.
        assertNull(AccountUtils.getToken());
        assertFalse(activity.isFinishing());

        type(activity, R.id.password, "123456");
        click(activity, R.id.login);
        answer();
        assertSignedIn(activity);
    }

    @Test
    public void signedInUserSeesTheScreenCloseByItself() {
        // A token saved before the screen opens makes the screen close by itself.
        AccountUtils.saveToken("token");
        BackgroundActivity activity = open(LoginFragment.class);
        // The screen is not closing right after open; within 200 ms of main-loop time it finishes
        // with RESULT_OK.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void passwordSwitchShowsAndHidesAndClearButtonEmptiesThePhone() {
        BackgroundActivity activity = open(LoginFragment.class);
        EditText password = activity.findViewById(R.id.password);
        // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD is 0x01 | 0x80 = 129; the visible
        // variation below makes it 0x01 | 0x90 = 145.
        int hidden = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        assertEquals(hidden, password.getInputType());
        click(activity, R.id.switch_password);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(activity, R.id.switch_password);
        assertEquals(hidden, password.getInputType());

        View clear = activity.findViewById(R.id.phone_del);
        // The clear button shows only while the phone field holds text.
        assertEquals(View.GONE, clear.getVisibility());
        type(activity, R.id.phone, "138");
        assertEquals(View.VISIBLE, clear.getVisibility());
        click(activity, R.id.phone_del);
        assertEquals("", ((EditText) activity.findViewById(R.id.phone)).getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void qqSignInLogsInByQqAndACancelledOneChangesNothing() {
        BackgroundActivity activity = open(LoginFragment.class);
        // Kept as a live reference, so the later get(1) sees the user that the QQ login adds.
        JsonArray users = api.server.data.getAsJsonArray("users");
        click(activity, R.id.qq);
        answer();
        // With no QQ account the tap stores no token, and users keeps its single entry.
        assertNull(AccountUtils.getToken());
        assertFalse(activity.isFinishing());
        assertEquals(1, users.size());

        Map<String, String> qqUser = new HashMap<>();
        qqUser.put("openid", "qq-1");
        qqUser.put("name", "小明");
        qqUser.put("profile_image_url", "img/qq.png");
        UMShareAPI.signInForTests(qqUser);
        click(activity, R.id.qq);
        answer();
        assertSignedIn(activity);
        // The QQ login creates a second user that carries the openid, the QQ name as its nickName
        // and the token saved in the app.
        JsonObject user = users.get(1).getAsJsonObject();
        assertEquals("qq-1", user.get("qqOpenid").getAsString());
        assertEquals("小明", user.get("nickName").getAsString());
        assertEquals(AccountUtils.getToken(), user.get("token").getAsString());
    }
}
