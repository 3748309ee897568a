package com.kz.myt.zzzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kz.myt.zzzs.activity.LoginActivity;
import com.kz.myt.zzzs.activity.RegistActivity;
import com.kz.myt.zzzs.info.Constant;
import com.kz.myt.zzzs.util.ClearData;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs the app against the stand-in API server, reached through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTestBase {

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 asks for any free port; port() reads back the one that was given.
        server = ApiServer.start(0);
        // These properties are JVM-wide and are set before any request in the class, so the app's
        // HTTP traffic goes to this server without URL changes.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signOut() {
        // Every test starts signed out, so a session left by an earlier test cannot leak in.
        ClearData.getInstance().clearData(RuntimeEnvironment.getApplication());
    }

    /** Idles the main looper, bounded in count and time, until the server's reply has landed. */
    protected static void await(BooleanSupplier landed) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 seconds, before the assertion below fails.
        for (int i = 0; i < 500 && !landed.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives the network thread time to answer between idles.
            Thread.sleep(20);
        }
        assertTrue("the reply did not land", landed.getAsBoolean());
        // One more idle runs anything the reply posted, such as toasts or started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button that posts to the server behind the progress dialog, and waits for the reply. */
    protected static void tapAndAwait(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // Relies on the click opening the progress dialog; the reply counts as landed once that
        // dialog is closed.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns null when nothing was started. Each call takes one started intent off the queue.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Asks for an SMS code for the typed phone and reads it off the phone. */
    protected static String requestCode(Activity activity, String mobile) throws InterruptedException {
        type(activity, R.id.et_phone, mobile);
        tapAndAwait(activity, R.id.bt_countdown);
        // Null when the server sent no code to that number.
        return server.outbox.get(mobile);
    }

    /** Binds a third-party account to the mobile through RegistActivity, as the sign-in opens it. */
    protected static RegistActivity bind(String mobile, String password) throws InterruptedException {
        // LoginActivity is created first so its static instance exists for a successful binding to
        // finish.
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Each mobile gets its own unionid.
        Constant.UNIONID = "union-" + mobile;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistActivity.class)
                .putExtra("bound", "1").putExtra("title", "绑定手机号").putExtra("is_verify", "3");
        RegistActivity activity = Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
        assertEquals("绑定手机号", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        type(activity, R.id.et_verifycode, requestCode(activity, mobile));
        type(activity, R.id.et_password, password);
        ((CheckBox) activity.findViewById(R.id.cb)).setChecked(true);
        // The agreement box ticked above is needed before submit posts anything.
        tapAndAwait(activity, R.id.bt_next);
        return activity;
    }
}
