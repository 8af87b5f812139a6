package com.syrozo.ui.space;

import static com.syrozo.AccountSteps.appClient;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.syrozo.ui.message.UserMessageActivity;
import com.tianyue.R;

import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MySpaceFansActivityTest extends SpaceAppTest {

    // J29: the fans list (SNS /attention/myList) pages by 10; a row opens the chat or the fan's space.
    @Test
    public void pagesFansAndOpensChatAndSpace() throws Exception {
        MySpaceFansActivity fans = openFansOfEleven();
        PullToRefreshListView list = (PullToRefreshListView) fans.findViewById(R.id.friend_listener_listview);

        pullUp(list);
        waitUntil(() -> rows(list) == 11);

        View row = list.getRefreshableView().getAdapter().getView(headers(list), null, list.getRefreshableView());
        assertEquals("听众0", ((TextView) row.findViewById(R.id.friend_listener_name)).getText().toString());
        row.findViewById(R.id.friend_listener_chat).performClick();
        Intent chat = shadowOf(fans).getNextStartedActivity();
        assertEquals(UserMessageActivity.class.getName(), chat.getComponent().getClassName());
        row.findViewById(R.id.friend_listener_delete).performClick();
        Intent space = shadowOf(fans).getNextStartedActivity();
        assertEquals(OtherSpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("听众0", space.getStringExtra("UserName"));
    }

    // J29: a pull-up that fails on the network is asked for again; a pull-down empties the list, and the
    // next frame shows no stale row whose tap would read a removed fan.
    @Test
    public void refreshAndFailedPullUp() throws Exception {
        MySpaceFansActivity fans = openFansOfEleven();
        PullToRefreshListView list = (PullToRefreshListView) fans.findViewById(R.id.friend_listener_listview);

        OkHttpClient client = appClient();
        Interceptor networkDown = chain -> {
            if (chain.request().urlString().endsWith("/attention/myList")) {
                throw new IOException("network down");
            }
            return chain.proceed(chain.request());
        };
        client.interceptors().add(networkDown);
        pullUp(list);
        waitUntilAsTimePasses(() -> !ShadowDialog.getLatestDialog().isShowing());
        client.interceptors().remove(networkDown);
        pullUp(list);
        waitUntil(() -> rows(list) == 11);
        layout(fans);

        listener(list).onPullDownToRefresh(list);
        layout(fans);
        assertNull(list.getRefreshableView().findViewById(R.id.friend_listener_chat));
    }

    /**
     * Each fans answer sets off a count refresh (RefreshFansAndFriendCountEvent, then /attention/count) that is
     * still running when the test's last check passes; it is waited out, so that none of it lands in the next test.
     */
    @After
    public void settle() throws Exception {
        Dispatcher calls = appClient().getDispatcher();
        waitUntil(() -> calls.getRunningCallCount() == 0 && calls.getQueuedCallCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Logs in as a new user with 11 fans and opens the fans screen, its first page of 10 shown. */
    private static MySpaceFansActivity openFansOfEleven() throws Exception {
        String name = uniqueName();
        int uid = registerOnServer(name, "pass123", "有听众").get("uid").getAsInt();
        for (int i = 0; i < 11; i++) {
            follow(registerOnServer(uniqueName(), "pass123", "听众" + i).get("key").getAsString(), uid);
        }
        Activity main = logInAndOpenMain(name, "pass123");
        MySpaceFansActivity fans = open(main, menuHeader(main).findViewById(R.id.layout_fans));
        PullToRefreshListView list = (PullToRefreshListView) fans.findViewById(R.id.friend_listener_listview);
        waitUntil(() -> rows(list) == 10);
        return fans;
    }

    static int headers(PullToRefreshListView list) {
        return list.getRefreshableView().getHeaderViewsCount();
    }

    static int rows(PullToRefreshListView list) {
        ListView view = list.getRefreshableView();
        ListAdapter adapter = view.getAdapter();
        return adapter.getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    /** The pull-up gesture's outcome: the list calls its OnRefreshListener2 for the end. */
    static void pullUp(PullToRefreshListView list) throws Exception {
        listener(list).onPullUpToRefresh(list);
    }

    @SuppressWarnings("unchecked")
    static PullToRefreshBase.OnRefreshListener2<ListView> listener(PullToRefreshListView list) throws Exception {
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        return (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list);
    }
}
