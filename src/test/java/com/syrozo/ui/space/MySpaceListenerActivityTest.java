/*
 * Follows two existing users from a fresh account, opens the following list from the menu header
 * and unfollows the first row. The list must then drop to one row, and that row must be the other
 * user. The server's listen count must fall to 1.
 */
package com.syrozo.ui.space;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tianyue.R;

import org.junit.Test;

public class MySpaceListenerActivityTest extends SpaceAppTest {

    // J30: the following list (SNS /attention/list); "删除好友" unfollows with /friend/del and removes the row.
    @Test
    public void unfollowRemovesTheRow() throws Exception {
        String name = uniqueName();
        // The registration answer gives both the key, which the follow calls use, and the uid,
        // used to read the server record at the end.
        com.google.gson.JsonObject me = registerOnServer(name, "pass123", "关注者");
        follow(me.get("key").getAsString(), 10002);
        follow(me.get("key").getAsString(), 10003);
        Activity main = logInAndOpenMain(name, "pass123");
        MySpaceListenerActivity following = open(main, menuHeader(main).findViewById(R.id.layout_listen));
        PullToRefreshListView list = (PullToRefreshListView) following.findViewById(R.id.friend_listener_listview);
        // rows counts adapter items without header and footer views; the helpers are shared with
        // the fans test.
        waitUntil(() -> MySpaceFansActivityTest.rows(list) == 2);

        // Data rows start after the header views, so getView at this position builds the first
        // followed user's row.
        int first = MySpaceFansActivityTest.headers(list);
        // getView builds a fresh row from the adapter rather than reading one on screen, so the
        // list needs no layout first.
        View row = list.getRefreshableView().getAdapter().getView(first, null, list.getRefreshableView());
        assertEquals("小蓝", ((TextView) row.findViewById(R.id.friend_listener_name)).getText().toString());
        row.findViewById(R.id.friend_listener_delete).performClick();
        waitUntil(() -> MySpaceFansActivityTest.rows(list) == 1);
        // The row is built again because the earlier view belongs to the removed entry.
        row = list.getRefreshableView().getAdapter().getView(first, null, list.getRefreshableView());
        assertEquals("卡萝", ((TextView) row.findViewById(R.id.friend_listener_name)).getText().toString());
        assertEquals(1, serverUser(me.get("uid").getAsInt()).get("listenNum").getAsInt());
    }
}
