package com.syrozo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.syrozo.ui.login.LoginActivity;
import com.syrozo.ui.login.RegisterActivity;
import com.tianyue.R;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/**
 * Test helper: signs in or registers through the app's own screens and opens the MainActivity they start, and
 * catches the activities a screen starts.
 */
public final class SignIn {

    private static int users;

    private SignIn() {
    }

    /** Logs in with the login screen and returns the MainActivity it opens. */
    public static MainActivity login(String name, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return Robolectric.buildActivity(MainActivity.class, started(login, MainActivity.class)).setup().get();
    }

    /** Registers a new user with a unique name (password "pass123") and returns the MainActivity it opens. */
    public static MainActivity registerNewUser(String nickname) throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.username)).setText("t7" + Long.toString(System.currentTimeMillis(), 36) + (users++ % 10));
        ((EditText) register.findViewById(R.id.nickname)).setText(nickname);
        ((EditText) register.findViewById(R.id.password)).setText("pass123");
        register.findViewById(R.id.register).performClick();
        return Robolectric.buildActivity(MainActivity.class, started(register, MainActivity.class)).setup().get();
    }

    /**
     * Like AppTest.waitUntil, but the main looper's clock also moves on with real time, so that posts with a delay
     * (BaseActivity.runOnUiThread(r, 300)) run as they would on a device.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the activity has started the given activity and returns that intent. */
    public static Intent started(Activity from, Class<? extends Activity> cls) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
