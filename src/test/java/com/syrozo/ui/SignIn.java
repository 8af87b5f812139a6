package com.syrozo.ui;

import static com.syrozo.AppTest.nextStartedActivity;

import android.widget.EditText;

import com.syrozo.ui.login.RegisterActivity;
import com.tianyue.R;

import org.robolectric.Robolectric;

/**
 * Test helper: registers a new user through the app's own screen and opens the MainActivity it starts.
 */
public final class SignIn {

    private static int users;

    private SignIn() {
    }

    /** Registers a new user with a unique name (password "pass123") and returns the MainActivity it opens. */
    public static MainActivity registerNewUser(String nickname) throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.username)).setText("t7" + Long.toString(System.currentTimeMillis(), 36) + (users++ % 10));
        ((EditText) register.findViewById(R.id.nickname)).setText(nickname);
        ((EditText) register.findViewById(R.id.password)).setText("pass123");
        register.findViewById(R.id.register).performClick();
        return Robolectric.buildActivity(MainActivity.class, nextStartedActivity(MainActivity.class)).setup().get();
    }
}
