/*
 * Drives the register and forgot-password flows from the login screen through to a fresh login.
 * getCode asks the server for an SMS code and reads back the one it stored, so no real message is
 * needed. fill sets all four form fields at once, which lets each validation case fully replace
 * the previous one. Both tests end with assertSignedIn on a new login screen, which proves the
 * server now accepts the new credentials.
 */
package com.soltelor.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.library.base.AccountUtils;
import com.library.base.activitys.BaseActivity;
import com.orhanobut.hawk.Hawk;
import com.soltelor.BackgroundActivity;
import com.soltelor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterForgetTest extends LoginScreens {

    /**
     * Writes every field, empty ones included, so no value carries over from the previous case.
     */
    private static void fill(Activity form, String phone, String code, String password, String repeat) {
        type(form, R.id.phone, phone);
        type(form, R.id.validation, code);
        type(form, R.id.password, password);
        type(form, R.id.password2, repeat);
    }

    /** Asks for a code for the phone in the form; answers the one the server keeps for it (no SMS here). */
    private String getCode(Activity form, String phone) {
        type(form, R.id.phone, phone);
        click(form, R.id.get_validation);
        answer();
        assertEquals("验证码已发送", toast());
        // The code is read from the server's smsCodes map by phone number; a phone the server
        // never stored gives a null lookup.
        return api.server.data.getAsJsonObject("smsCodes").get(phone).getAsString();
    }

    @Test
    public void registerWithACodeSignsInClosesLoginAndTheAccountCanLogInAgain() {
        BackgroundActivity login = open(LoginFragment.class);
        click(login, R.id.register);
        // The login screen starts register for a result; the same intent is passed to
        // receiveResult later so that login sees its own request answered.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegisterFragment.class.getName(), request.getStringExtra(BaseActivity.EXTRA_FRAGMENT));
        BackgroundActivity register = open(request);

        // Each row is phone, code, password, repeat and expected toast. The rows follow the order
        // of the form's checks, and each leaves only the next field wrong; for example, the second
        // row has a phone but no code.
        String[][] cases = {{"", "", "", "", "请输入手机号"}, {"13912345678", "", "abc123", "abc123", "请输入验证码"},
                {"13912345678", "111111", "", "", "请输入密码"}, {"13912345678", "111111", "abc123", "abc124", "两次输入的密码不一致"}};
        for (String[] c : cases) {
            fill(register, c[0], c[1], c[2], c[3]);
            click(register, R.id.register);
            answer();
            assertEquals(c[4], toast());
        }
        String code = getCode(register, "13912345678");
        // The guessed code always differs from the stored one: if the server stored 111111 the
        // guess is 222222, otherwise it is 111111.
        fill(register, "13912345678", code.equals("111111") ? "222222" : "111111", "abc123", "abc123");
        click(register, R.id.register);
        answer();
        assertEquals("验证码错误", toast());
        type(register, R.id.validation, code);
        click(register, R.id.register);
        answer();
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // The new account is expected as the second entry of the server's users, and its token
        // must be the one now stored locally.
        assertEquals(AccountUtils.getToken(), api.server.data.getAsJsonArray("users").get(1).getAsJsonObject().get("token").getAsString());

        // The register result is handed back to login by hand here, and login must then close with
        // RESULT_OK too.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // Clears the stored token and user, so the following login has to fetch them again instead
        // of reusing what registration saved.
        Hawk.deleteAll();
        assertSignedIn(login("13912345678", "abc123"));
    }

    @Test
    public void forgetSetsANewPasswordThatReplacesTheOld() {
        BackgroundActivity login = open(LoginFragment.class);
        click(login, R.id.forget);
        // Forget is started without a result request, so getNextStartedActivity is used instead of
        // the for-result variant.
        BackgroundActivity forget = open(shadowOf(login).getNextStartedActivity());
        assertEquals("忘记密码", forget.getTitleView().getText().toString());
        String code = getCode(forget, "13800000000");
        fill(forget, "13800000000", code, "newpass", "newpass");
        click(forget, R.id.finish);
        answer();
        assertEquals("密码已重置", toast());
        assertTrue(forget.isFinishing());

        // The old password must now fail: the toast carries the server's error and the screen
        // stays open.
        BackgroundActivity old = login("13800000000", "123456");
        assertEquals("手机号或密码错误", toast());
        assertFalse(old.isFinishing());
        assertSignedIn(login("13800000000", "newpass"));
    }
}
