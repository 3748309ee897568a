/*
 * Robolectric checks on start-up wiring, using the application object the runner builds from the
 * manifest. The first test confirms that the application class is MyApplication, that the launcher
 * intent resolves to LoginActivity, and that the register and forgotten-password buttons each
 * start their own screen. The second confirms that WBShareActivity is declared and can be created
 * without finishing.
 */
package com.kz.myt.zzzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.kz.myt.zzzs.activity.ForgetPassword;
import com.kz.myt.zzzs.activity.LoginActivity;
import com.kz.myt.zzzs.activity.RegistActivity;
import com.kz.myt.zzzs.activity.WBShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherOpensLoginThatOffersRegisterAndForgottenPassword() {
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        login.findViewById(R.id.bt_regist).performClick();
        // getNextStartedActivity pops the oldest recorded start, so each assertion must follow its
        // own click.
        assertEquals(RegistActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.bt_forget).performClick();
        assertEquals(ForgetPassword.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weiboShareCallbackIsRegisteredAndOpens() {
        Intent intent = new Intent(app, WBShareActivity.class);
        // resolveActivity returns null when the manifest does not declare the activity.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        assertFalse(Robolectric.buildActivity(WBShareActivity.class, intent).setup().get().isFinishing());
    }
}
