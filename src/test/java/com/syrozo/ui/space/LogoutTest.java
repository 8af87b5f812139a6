/*
 * Logs in, waits for the push connection, then taps logout on the own-space screen and checks what
 * logout stops. A command held running in CommandQueueRunner keeps a second one waiting. Once the
 * first is released, the second must not run, which shows logout cleared the queue. Afterwards
 * both screens are finishing, the account is a visitor one, and the long-polling service stop was
 * requested. The socket connection then closes.
 */
package com.syrozo.ui.space;

import static com.syrozo.AccountSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syrozo.AccountManager;
import com.syrozo.AppTest;
import com.syrozo.controller.CommandQueueRunner;
import com.syrozo.service.LongPollingService;
import com.syrozo.ui.MainActivity;
import com.syrozo.ui.guide.GuideActivity;
import com.tianyue.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LogoutTest extends AppTest {

    // J07: logout in MySpaceActivity opens GuideActivity, closes the other screens, stops the socket and
    // clears the command queue
    @Test
    public void logoutFromMySpace() throws Exception {
        // The watch is created before login so it sees the connection open and, at the end, close.
        ConnectionWatch connection = new ConnectionWatch();
        MainActivity main = logInAndOpenMain("carol", "carol123");
        runStartedServices();
        waitUntil(() -> connection.connected);
        main.findViewById(R.id.simpleSpaceView).findViewById(R.id.usericon).performClick();
        // The intent the avatar tap started is built into a real activity here.
        MySpaceActivity space = Robolectric.buildActivity(MySpaceActivity.class, started(MySpaceActivity.class))
                .setup().get();

        // a command waits in the queue behind a running one
        CountDownLatch running = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean queuedRan = new AtomicBoolean();
        // The first command signals that it has started, then blocks on release, holding up the
        // queue.
        CommandQueueRunner.getInstance().putCommand("running", () -> {
            running.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
            }
        });
        CommandQueueRunner.getInstance().putCommand("queued", () -> queuedRan.set(true));
        // Waiting here makes sure "queued" sits behind a command that is already running.
        running.await();

        // Each call removes one recorded stop, so the loop ends with none left.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) {
            // only the stop that logout asks for counts below
        }
        space.findViewById(R.id.myspace_logout).performClick();
        started(GuideActivity.class);
        // The running command is released only after logout; the pause gives the queued one time
        // to run had it still been in the queue.
        release.countDown();
        Thread.sleep(300);
        assertFalse(queuedRan.get());

        assertTrue(main.isFinishing());
        assertTrue(space.isFinishing());
        assertTrue(AccountManager.getInstance().getLoginAccount().isVistor());
        // The last user name survives logout even though the current account is now a visitor one.
        assertEquals("carol", AccountManager.getInstance().getLastLoginAccountUserName());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(LongPollingService.class.getName(), stopped.getComponent().getClassName());
        stopPushService();
        assertNull(LongPollingService.service);
        waitUntil(() -> !connection.connected);
    }
}
