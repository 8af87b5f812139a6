package com.syrozo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.syrozo.event.message.ConnectMessageServiceEvent;
import com.syrozo.event.message.LoginMessageServiceEvent;
import com.syrozo.http.HttpProtocolHelper;
import com.syrozo.service.LongPollingService;
import com.syrozo.ui.MainActivity;
import com.syrozo.ui.login.LoginActivity;
import com.syrozo.util.EventBusUtil;
import com.syrozo.util.SyroZoUtil;
import com.tianyue.R;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Base of the app's tests: the replacement servers of stubs/ run in a JVM of their own (started once, kept for the
 * whole run), and the app runs under Robolectric against them through the stubs/hosts setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static Process servers;

    private ServiceController<LongPollingService> pushService;

    @BeforeClass
    public static void startServers() throws Exception {
        if (listening(80) && listening(21001)) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder builder = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "stubserver.StubServers", "stubs/server-data.json");
        builder.redirectErrorStream(true).redirectOutput(new File("target/stub-servers.log"));
        servers = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> servers.destroy()));
        long end = System.currentTimeMillis() + 30000;
        while (!(listening(80) && listening(21001))) {
            if (System.currentTimeMillis() > end || !servers.isAlive()) {
                throw new IllegalStateException("replacement servers did not start: see target/stub-servers.log");
            }
            Thread.sleep(100);
        }
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds, as the device would while network answers arrive. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        waitUntil(condition, Duration.ZERO);
    }

    /**
     * Like waitUntil, but the main looper's clock also moves on, 50 ms a round, so that posts with a delay
     * (BaseActivity.runOnUiThread(r, 300)) run as they would on a device.
     */
    public static void waitUntilAsTimePasses(Callable<Boolean> condition) throws Exception {
        waitUntil(condition, Duration.ofMillis(50));
    }

    private static void waitUntil(Callable<Boolean> condition, Duration clockStep) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(clockStep);
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits (as time passes) for the app to start its next activity and returns the intent it used. */
    public static Intent nextStartedActivity() throws Exception {
        final Intent[] next = new Intent[1];
        waitUntilAsTimePasses(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                != null);
        return next[0];
    }

    /** Waits for the app to start its next activity, checks that it is cls and returns the intent it used. */
    public static Intent nextStartedActivity(Class<? extends Activity> cls) throws Exception {
        Intent next = nextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Types name and password into LoginActivity, presses 登录 and returns the MainActivity intent it starts. */
    public static Intent logInThroughLoginActivity(String name, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        while (shadowOf(login).getNextStartedActivity() != null) {
            // activities earlier steps started are not this login's: passed over
        }
        ((EditText) login.findViewById(R.id.username)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return nextStartedActivity(MainActivity.class);
    }

    /** Logs in through LoginActivity and builds the MainActivity it starts. */
    public static MainActivity logInAndOpenMain(String name, String password) throws Exception {
        return Robolectric.buildActivity(MainActivity.class, logInThroughLoginActivity(name, password)).setup().get();
    }

    /** Creates and starts the services the app asked for, as the host would (Robolectric only records the call). */
    public void runStartedServices() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        stopStoppedService(application);
        Intent intent;
        while ((intent = application.getNextStartedService()) != null) {
            if (LongPollingService.class.getName().equals(intent.getComponent().getClassName())) {
                // a restart (stop + start) the app made while this loop ran
                stopStoppedService(application);
                if (pushService == null) {
                    pushService = Robolectric.buildService(LongPollingService.class, intent).create();
                }
                pushService.startCommand(0, 1);
            }
        }
    }

    /** Takes the recorded stopService calls; one stops the running service (one made when none ran does nothing). */
    private void stopStoppedService(ShadowApplication application) {
        while (application.getNextStoppedService() != null) {
            if (pushService != null) {
                pushService.destroy();
                pushService = null;
            }
        }
    }

    /** Hears the push connection's state on the app's message bus. */
    public static class ConnectionWatch {
        public volatile boolean connected;

        public ConnectionWatch() {
            EventBusUtil.getInstance().getMessageEventBus().register(this);
        }

        @Subscribe
        public void onConnect(ConnectMessageServiceEvent event) {
            connected = event.isSuccess;
        }
    }

    /** Hears the push socket's login (12001) on the app's message bus. */
    public static class LoginWatch {
        public volatile boolean loggedIn;

        public LoginWatch() {
            EventBusUtil.getInstance().getMessageEventBus().register(this);
        }

        @Subscribe
        public void onLogin(LoginMessageServiceEvent event) {
            loggedIn = event.isSuccess;
        }

        /** Runs the services the app started (a chat screen restarts the push connection) and waits for 12001. */
        public void await(AppTest test) throws Exception {
            test.runStartedServices();
            waitUntilAsTimePasses(() -> loggedIn);
            stop();
        }

        public void stop() {
            EventBusUtil.getInstance().getMessageEventBus().unregister(this);
        }
    }

    @After
    public void stopPushService() {
        if (pushService != null) {
            pushService.destroy();
            pushService = null;
        }
    }

    /** Posts data to a replacement server in the app's form (key, ver, sign, data); returns the reply's text. */
    public static String postToServer(String url, String key, String data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        String form = "key=" + URLEncoder.encode(key, "UTF-8") + "&ver=" + HttpProtocolHelper.VERSION
                + "&sign=" + SyroZoUtil.sign(key, HttpProtocolHelper.VERSION, data)
                + "&data=" + URLEncoder.encode(data, "UTF-8");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** The texts a person sees on the activity's screen, one a line. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }
}
