/*
 * Drives LoginActivity through its checks in order. An empty name and then a missing password are
 * each reported by toast. A wrong password shows the server's message and restores the button, and
 * a correct one opens MainActivity logged in. Each step reuses the text typed in the steps before
 * it.
 */
package com.syrozo.ui.login;

import static com.syrozo.AccountSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.syrozo.AccountManager;
import com.syrozo.AppTest;
import com.syrozo.ui.MainActivity;
import com.syrozo.util.StringUtil;
import com.tianyue.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    // J04: checks empty name and password, shows the server's errordesc for a wrong password, then logs in to MainActivity
    @Test
    public void passwordLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText name = (EditText) login.findViewById(R.id.username);
        EditText password = (EditText) login.findViewById(R.id.password);
        Button button = (Button) login.findViewById(R.id.login);

        name.setText("");
        button.performClick();
        assertEquals(StringUtil.TOAST_LOGIN_INPUT_USERNAME, ShadowToast.getTextOfLatestToast());
        name.setText("Alice");
        button.performClick();
        assertEquals(StringUtil.TOAST_LOGIN_INPUT_PASSWORD, ShadowToast.getTextOfLatestToast());

        password.setText("wrong1");
        button.performClick();
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the button label goes back to the login text and the button is enabled
        // again, so the user can retry.
        assertEquals(StringUtil.LOGIN, button.getText().toString());
        assertTrue(button.isEnabled());

        // The name was typed as Alice, yet the stored last name below is alice, and the password
        // is given in capitals; the login is expected to succeed anyway.
        password.setText("ALICE123");
        button.performClick();
        Intent main = started(MainActivity.class);
        assertTrue(main.getBooleanExtra("isLogin", false));
        assertEquals(StringUtil.LOGIN_SUCCESS, ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        // This is the uid the test server is expected to hold for the alice account.
        assertEquals(10001, AccountManager.getInstance().getLoginAccount().getUid());
        assertEquals("alice", AccountManager.getInstance().getLastLoginAccountUserName());
    }
}
