package com.syrozo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ViewFlipper;

import com.syrozo.AccountManager;
import com.syrozo.ChatAppTest;
import com.syrozo.socket.MessagePushController;
import com.syrozo.ui.message.ChatPeer;
import com.syrozo.ui.login.LoginActivity;
import com.tianyue.R;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** J21 push connection life cycle and J22 the new-message notification. */
public class PushConnectionTest extends ChatAppTest {

    // J21: 11001/12001 on login, the heart alarm's heartbeat 11004 answered by 12004, 11020 logs out to LoginActivity
    @Test
    public void loginHeartbeatAndLoggedInElsewhere() throws Exception {
        login("bob", "bob123");
        // one heartbeat went unanswered; the app's heart alarm fires and the next one is answered (count back to 0)
        Field field = MessagePushController.class.getDeclaredField("mHeartTimeOutCounter");
        field.setAccessible(true);
        AtomicInteger missed = (AtomicInteger) field.get(MessagePushController.getInstance());
        missed.set(1);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm heart = shadowOf(alarms).getNextScheduledAlarm();
        heart.operation.send();
        waitUntil(() -> missed.get() == 0);

        // bob logs in on another device
        try (ChatPeer other = ChatPeer.login("bob", "bob123")) {
            waitUntil(() -> "您的账号在其他地方登录！".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(AccountManager.getInstance().getLoginAccount().isVistor());
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    // J21: a socket login with an expired key gets 11008; the app logs in again over HTTP and reconnects with the new key
    @Test
    public void keyExpiredLogsInAgain() throws Exception {
        // dave's keys live 4 s on the server
        logInAndOpenMain("dave", "dave123");
        String oldKey = AccountManager.getInstance().getLoginAccount().getSessionKey();
        Thread.sleep(4500);

        LoginWatch watch = new LoginWatch();
        runStartedServices();
        waitUntil(() -> {
            runStartedServices();
            return watch.loggedIn;
        });
        watch.stop();
        assertEquals("dave", AccountManager.getInstance().getLoginAccount().getUserName());
        assertNotEquals(oldKey, AccountManager.getInstance().getLoginAccount().getSessionKey());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertFalse(next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    // J22: a message while the app is in the background posts a notification; tapping it shows the Messages page
    @Test
    public void backgroundMessageNotifies() throws Exception {
        MainActivity main = login("alice", "alice123");
        // the user leaves the app: MainActivity is stopped after saving its state
        mainController.pause().saveInstanceState(new Bundle()).stop();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.cancelAll();

        try (ChatPeer bob = ChatPeer.login("bob", "bob123")) {
            assertEquals(12002, bob.sendChat(1, 10001, 1, "在吗？", null).getMessageID());
            waitUntil(() -> shadowOf(notifications).size() > 0);
        }
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).matches("您有\\d+条未读消息"));

        // the user taps it: the stopped MainActivity (singleTask) gets the intent in onNewIntent, then restarts
        notification.contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        ViewFlipper pages = (ViewFlipper) main.findViewById(R.id.switcher);
        assertEquals(0, pages.getDisplayedChild());
        mainController.newIntent(tapped).restart().resume();
        waitUntil(() -> pages.getDisplayedChild() == 1
                && main.getSupportFragmentManager().findFragmentById(R.id.layout_messages) instanceof MessagesFragment);
    }
}
