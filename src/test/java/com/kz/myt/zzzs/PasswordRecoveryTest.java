/*
 * Covers password recovery against the server: requesting a code, the checks ForgetPassword makes
 * before moving on, the hand-off of the verified mobile to ResetPassword, and the server refusing
 * a reset that skipped verification. The full path ends by binding with the new password, to prove
 * the server stored it.
 */
package com.kz.myt.zzzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.kz.myt.zzzs.activity.ForgetPassword;
import com.kz.myt.zzzs.activity.IdentificationActivity;
import com.kz.myt.zzzs.activity.LoginActivity;
import com.kz.myt.zzzs.activity.ResetPassword;
import com.kz.myt.zzzs.info.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PasswordRecoveryTest extends ApiTestBase {

    @Test
    public void codeRequestIsRefusedForAMobileWithNoAccount() throws Exception {
        ForgetPassword activity = Robolectric.setupActivity(ForgetPassword.class);
        // The outbox holds no code for this mobile, showing the server sent none.
        assertNull(requestCode(activity, "13900000009"));
        assertEquals("该手机号未注册", lastToast());
    }

    @Test
    public void nextChecksPhoneAndCode() throws Exception {
        ForgetPassword activity = Robolectric.setupActivity(ForgetPassword.class);
        // The local checks run before any request, so a plain click is enough here.
        activity.findViewById(R.id.bt_next).performClick();
        assertEquals("请输入手机号", lastToast());
        requestCode(activity, "13800000002");
        activity.findViewById(R.id.bt_next).performClick();
        assertEquals("请输入验证码", lastToast());
        type(activity, R.id.et_verifycode, "x");
        // A bad code does reach the server, so the reply must be awaited.
        tapAndAwait(activity, R.id.bt_next);
        assertEquals("验证码错误", lastToast());
        assertNull(nextStarted());
    }

    @Test
    public void aVerifiedMobileResetsThePasswordThatTheServerThenAccepts() throws Exception {
        ForgetPassword forget = Robolectric.setupActivity(ForgetPassword.class);
        type(forget, R.id.et_verifycode, requestCode(forget, "13800000003"));
        tapAndAwait(forget, R.id.bt_next);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ResetPassword.class.getName(), next.getComponent().getClassName());
        // The verified mobile travels to the next screen as an intent extra.
        assertEquals("13800000003", next.getStringExtra("mobile"));

        ResetPassword reset = Robolectric.buildActivity(ResetPassword.class, next).setup().get();
        reset.findViewById(R.id.bt_next).performClick();
        assertEquals("请输入密码", lastToast());
        type(reset, R.id.et_password, "newpass");
        // Differs by one character to trigger the mismatch check.
        type(reset, R.id.et_repassword, "newpas");
        reset.findViewById(R.id.bt_next).performClick();
        assertEquals("两次输入密码不一致", lastToast());
        type(reset, R.id.et_repassword, "newpass");
        tapAndAwait(reset, R.id.bt_next);
        assertEquals("密码重置成功", lastToast());
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(reset.isFinishing());

        // Signing in with the new password after the reset confirms the change took effect on the
        // server.
        bind("13800000003", "newpass");
        assertTrue(Constant.localCookie.startsWith("PHPSESSID="));
        assertEquals(IdentificationActivity.class.getName(), nextStarted());
    }

    @Test
    public void resetWithoutVerificationIsRefused() throws Exception {
        // No code has been verified for this mobile in this test, so the server refuses the reset.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPassword.class).putExtra("mobile", "13800000002");
        ResetPassword reset = Robolectric.buildActivity(ResetPassword.class, intent).setup().get();
        type(reset, R.id.et_password, "newpass");
        type(reset, R.id.et_repassword, "newpass");
        tapAndAwait(reset, R.id.bt_next);
        assertEquals("请先验证手机号", lastToast());
        // No screen opens when the server refuses.
        assertNull(nextStarted());
    }
}
