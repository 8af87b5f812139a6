package com.syrozo.ui.space;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrozo.AppTest;
import com.syrozo.util.Encrypt;
import com.tianyue.R;

import org.robolectric.Robolectric;

/**
 * Base of the space and contacts tests: logs in through LoginActivity and opens the screens the app starts next;
 * sets up users on the replacement servers directly (fixtures, not the path under test).
 */
public abstract class SpaceAppTest extends AppTest {

    private static int sequence;

    /** A user name (6-12 characters) not yet used in this run. */
    protected static String uniqueName() {
        return "t5u" + (++sequence) + (System.nanoTime() / 1000 % 10000);
    }

    /** Lays the activity's screen out at 480x800, as the device does before it draws a frame. */
    protected static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Clicks the view and builds the activity the click starts. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Activity from, View view) throws Exception {
        view.performClick();
        Intent intent = nextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The side menu's header view (SimpleSpaceView) of MainActivity. */
    protected static View menuHeader(Activity main) {
        return main.findViewById(R.id.simpleSpaceView);
    }

    // ---- fixtures on the replacement servers

    /** Registers a user on the main server; returns its login reply (uid, key). */
    protected static JsonObject registerOnServer(String userName, String password, String nickname) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("username", userName);
        data.addProperty("password", Encrypt.md5((password + userName).getBytes()));
        data.addProperty("nickname", nickname);
        data.addProperty("sex", 0);
        return post("http://sdk2.app.example/user/register", "0", data);
    }

    /** Makes the user of key follow uid. */
    protected static void follow(String key, int uid) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("fuid", uid);
        post("http://snsbiz.app.example/friend/add", key, data);
    }

    /** Makes the user of key join the group groupId of the star owner. */
    protected static void joinGroup(String key, int groupId, int owner) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("groupid", groupId);
        data.addProperty("uid", owner);
        post("http://snsbiz.app.example/group/join", key, data);
    }

    /** The server's UserBean of uid. */
    protected static JsonObject serverUser(int uid) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid);
        return post("http://sdk2.app.example/user/info", "0", data).getAsJsonObject("user");
    }

    protected static JsonObject post(String url, String key, JsonObject data) throws Exception {
        return JsonParser.parseString(postToServer(url, key, data.toString())).getAsJsonObject();
    }
}
