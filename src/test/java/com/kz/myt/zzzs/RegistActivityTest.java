/*
 * Covers registration and third-party binding in RegistActivity against the server. Plain
 * registration checks the local field checks in order, the countdown after a code request, a
 * successful sign-up that fills UserInfo and opens identification, and a wrong code that leaves
 * the user signed out. Binding runs through ApiTestBase.bind and checks which screen opens for
 * each account, and that a wrong password leaves both screens open.
 */
package com.kz.myt.zzzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.CheckBox;

import com.kz.myt.zzzs.activity.CheckActivity;
import com.kz.myt.zzzs.activity.IdentificationActivity;
import com.kz.myt.zzzs.activity.LoginActivity;
import com.kz.myt.zzzs.activity.MainActivity;
import com.kz.myt.zzzs.activity.RegistActivity;
import com.kz.myt.zzzs.info.Constant;
import com.kz.myt.zzzs.info.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegistActivityTest extends ApiTestBase {

    @Test
    public void codeRequestNeedsAPhoneThenStartsTheCountdown() throws Exception {
        RegistActivity activity = Robolectric.setupActivity(RegistActivity.class);
        activity.findViewById(R.id.bt_countdown).performClick();
        assertEquals("请输入手机号", lastToast());

        // The server's codes are six characters long.
        assertEquals(6, requestCode(activity, "13900000001").length());
        // Once a code is sent, the button label turns into a countdown in seconds.
        assertTrue(((Button) activity.findViewById(R.id.bt_countdown)).getText().toString().endsWith(" 秒"));
    }

    @Test
    public void submitAsksForEachFieldAndTheAgreement() {
        RegistActivity activity = Robolectric.setupActivity(RegistActivity.class);
        // Each click fails on the first empty field, so filling them one at a time steps through
        // every message; none of these reach the server, so nothing is awaited.
        activity.findViewById(R.id.bt_next).performClick();
        assertEquals("请输入手机号", lastToast());
        type(activity, R.id.et_phone, "13900000002");
        activity.findViewById(R.id.bt_next).performClick();
        assertEquals("请输入验证码", lastToast());
        type(activity, R.id.et_verifycode, "123456");
        activity.findViewById(R.id.bt_next).performClick();
        assertEquals("请输入密码", lastToast());
        type(activity, R.id.et_password, "secret");
        activity.findViewById(R.id.bt_next).performClick();
        assertEquals("请先接受用户协议", lastToast());
    }

    @Test
    public void registerSignsInAndOpensIdentification() throws Exception {
        RegistActivity activity = Robolectric.setupActivity(RegistActivity.class);
        type(activity, R.id.et_verifycode, requestCode(activity, "13900000003"));
        type(activity, R.id.et_password, "secret");
        ((CheckBox) activity.findViewById(R.id.cb)).setChecked(true);
        tapAndAwait(activity, R.id.bt_next);

        // A session cookie marks that the sign-up also signed the user in.
        assertTrue(Constant.localCookie.startsWith("PHPSESSID="));
        assertEquals("13900000003", UserInfo.getInstance().mobile);
        assertEquals("13900000003", UserInfo.getInstance().username);
        assertEquals("secret", UserInfo.getInstance().password);
        // The id comes from the server, so only its presence is checked.
        assertFalse(UserInfo.getInstance().userId.isEmpty());
        assertEquals(IdentificationActivity.class.getName(), nextStarted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() throws Exception {
        RegistActivity activity = Robolectric.setupActivity(RegistActivity.class);
        // Appending a digit makes the code wrong while keeping a plausible shape.
        type(activity, R.id.et_verifycode, requestCode(activity, "13900000004") + "0");
        type(activity, R.id.et_password, "secret");
        ((CheckBox) activity.findViewById(R.id.cb)).setChecked(true);
        tapAndAwait(activity, R.id.bt_next);

        assertEquals("验证码错误", lastToast());
        // Null here relies on signOut having cleared it before the test.
        assertNull(Constant.localCookie);
        assertNull(nextStarted());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bindingOpensTheScreenThatTheAccountsAuthenticationCallsFor() throws Exception {
        // The expected screen after binding, per account: the first two mobiles are accounts the
        // server already knows, in different authentication states, and the third is new and goes
        // to identification.
        String[][] cases = {
                {"13800000001", MainActivity.class.getName()},
                {"13800000002", CheckActivity.class.getName()},
                {"13900000005", IdentificationActivity.class.getName()}};
        for (String[] c : cases) {
            // Reset on each round so that the startsWith check proves this bind set the cookie.
            Constant.localCookie = null;
            RegistActivity activity = bind(c[0], "123456");
            assertTrue(Constant.localCookie.startsWith("PHPSESSID="));
            assertEquals(c[0], UserInfo.getInstance().mobile);
            assertEquals(c[1], nextStarted());
            // A successful bind also finishes the login screen, reached through its static
            // instance.
            assertTrue(LoginActivity.getInstance().isFinishing());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void bindingAnAccountWithAnotherPasswordIsRefused() throws Exception {
        // The server holds a different password for this account, so the bind fails.
        RegistActivity activity = bind("13800000001", "wrong");
        assertEquals("密码错误", lastToast());
        assertNull(Constant.localCookie);
        assertFalse(LoginActivity.getInstance().isFinishing());
        assertFalse(activity.isFinishing());
    }
}
