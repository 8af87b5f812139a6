package com.syrozo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.syrozo.event.message.LoginMessageServiceEvent;
import com.syrozo.ui.MainActivity;
import com.syrozo.ui.message.UserMessageActivity;
import com.syrozo.util.EventBusUtil;
import com.tianyue.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Steps the chat tests share: log in through LoginActivity as a person would (the push socket follows), open a
 * private chat through the app's own launch method, and read the chat's rows.
 */
public abstract class ChatAppTest extends AppTest {

    /** The MainActivity login opened, to hand it new intents (it is singleTask). */
    protected ActivityController<MainActivity> mainController;

    /** The last chat openChat built, to pause / resume it as the user leaves and returns. */
    protected ActivityController<UserMessageActivity> chatController;

    /** Logs in on LoginActivity and opens the MainActivity it starts; returns once the socket is logged in. */
    public MainActivity login(String name, String password) throws Exception {
        Intent next = logInThroughLoginActivity(name, password);
        LoginWatch watch = new LoginWatch();
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = mainController.get();
        runStartedServices();
        waitUntil(() -> watch.loggedIn);
        watch.stop();
        return main;
    }

    /** Opens the private chat with a user as the app does (UserMessageActivity.launch); the chat reconnects. */
    public UserMessageActivity openChat(Activity from, int uid, String name) throws Exception {
        UserMessageActivity.launch(from, uid, name, "");
        Intent intent = shadowOf(from).getNextStartedActivity();
        LoginWatch watch = new LoginWatch();
        chatController = Robolectric.buildActivity(UserMessageActivity.class, intent).setup();
        UserMessageActivity chat = chatController.get();
        runStartedServices();
        waitUntil(() -> watch.loggedIn);
        watch.stop();
        return chat;
    }

    public static ListView messageList(Activity chat) {
        return ((PullToRefreshListView) chat.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
    }

    /** The chat's last row as the list would show it (null when the list is empty). */
    public static View lastRow(Activity chat) {
        ListView list = messageList(chat);
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
        for (int i = count - 1; i >= 0; i--) {
            if (list.getAdapter().getItemViewType(i) >= 0) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    /** The visible text of a row's view, or "" when it is hidden. */
    public static String text(View row, int id) {
        View v = row == null ? null : row.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE && v instanceof android.widget.TextView
                ? ((android.widget.TextView) v).getText().toString() : "";
    }

    /** Lays the activity's window out on a 480x800 screen, as it is when shown. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** All views of a class under a view. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
