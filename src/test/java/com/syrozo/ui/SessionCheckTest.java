package com.syrozo.ui;

import static com.syrozo.AccountSteps.launcherIntent;
import static com.syrozo.AccountSteps.recordRequests;
import static com.syrozo.AccountSteps.sent;
import static com.syrozo.AccountSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.AppTest;
import com.syrozo.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SessionCheckTest extends AppTest {

    // J02: a stored account is re-checked with /user/login type 1; accepted, the socket connects and bindDevice, attention/count go out
    @Test
    public void acceptedStoredAccountConnects() throws Exception {
        logInThroughLoginActivity("alice", "alice123");
        recordRequests();
        ConnectionWatch connection = new ConnectionWatch();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        waitUntil(() -> sent("/user/bindDevice") && sent("/attention/count"));
        runStartedServices();
        waitUntil(() -> connection.connected);

        assertTrue(sent("sdk2.app.example/user/login", "\"type\":\"1\"", "\"uid\":\"10001\""));
        assertFalse(main.isFinishing());
        assertEquals(10001, AccountManager.getInstance().getLoginAccount().getUid());
    }

    // J02: a refused stored account is logged out to LoginActivity with a toast, and the main screen closes
    @Test
    public void refusedStoredAccountLogsOut() throws Exception {
        logInThroughLoginActivity("bob", "bob123");
        // the server no longer knows the stored session key (as after a restart of the server)
        Account stored = AccountManager.getInstance().getLoginAccount();
        stored.setSessionKey("0123456789abcdef");
        AccountManager.getInstance().saveLoginAccount(stored);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        started(LoginActivity.class);

        assertEquals("登录失败请重新登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(AccountManager.getInstance().getLoginAccount().isVistor());
        assertTrue(main.isFinishing());
    }
}
