package com.syrozo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.syrozo.http.HttpProtocolHelper;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okio.Buffer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steps of the account jobs' tests (J02-J09), done the way a user does them on the app's screens.
 */
public final class AccountSteps {

    /**
     * The app's business calls that were answered, each as "url form => reply", in order (recorded on
     * HttpProtocolHelper's OkHttp client once recordRequests() ran).
     */
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<String>();

    private static final Interceptor RECORDER = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws java.io.IOException {
            Request request = chain.request();
            String form = "";
            if (request.body() != null) {
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                form = URLDecoder.decode(buffer.readUtf8(), "UTF-8");
            }
            Response response = chain.proceed(request);
            byte[] reply = response.body().bytes();
            REQUESTS.add(request.urlString() + " " + form + " => " + new String(reply, "UTF-8"));
            return response.newBuilder().body(ResponseBody.create(response.body().contentType(), reply)).build();
        }
    };

    private AccountSteps() {
    }

    /** Starts recording the app's business calls afresh. */
    public static synchronized void recordRequests() throws Exception {
        REQUESTS.clear();
        OkHttpClient client = appClient();
        if (!client.interceptors().contains(RECORDER)) {
            client.interceptors().add(RECORDER);
        }
    }

    /** The OkHttpClient that carries the app's business calls. */
    public static OkHttpClient appClient() throws Exception {
        Field field = HttpProtocolHelper.class.getDeclaredField("mClient");
        field.setAccessible(true);
        return (OkHttpClient) field.get(HttpProtocolHelper.getInstance());
    }

    /** True once a recorded call's url ends with path and its form contains each part. */
    public static boolean sent(String path, String... parts) {
        for (String request : REQUESTS) {
            boolean match = request.split(" ", 2)[0].endsWith(path);
            for (String part : parts) {
                match = match && request.contains(part);
            }
            if (match) {
                return true;
            }
        }
        return false;
    }

    /** The reply to the last recorded call whose url ends with path, or null. */
    public static String reply(String path) {
        String found = null;
        for (String request : REQUESTS) {
            if (request.split(" ", 2)[0].endsWith(path)) {
                found = request.substring(request.indexOf(" => ") + 4);
            }
        }
        return found;
    }

    /** Waits for the app to start an activity of cls (others started meanwhile are passed over). */
    public static Intent started(final Class<?> cls) throws Exception {
        final Intent[] found = new Intent[1];
        AppTest.waitUntil(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The intent the launcher starts the app with. */
    public static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The dialog on screen now (after the fragment transaction that shows it has run). */
    public static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button (AlertDialog.BUTTON_POSITIVE, _NEGATIVE, _NEUTRAL) of the dialog on screen. */
    public static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
