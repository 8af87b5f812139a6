/*
 * Checks joining a star's fan group from GroupListActivity against the replacement servers. Each
 * test signs a user in, opens one owner's list through open(), and waits for the list to load
 * asynchronously. It then finds rows by the text of their name view with row() and reads or taps
 * their status view with status(). Results are checked through the latest toast, the next started
 * activity and whether the list is finishing.
 */
package com.syrozo.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrozo.AppTest;
import com.syrozo.ui.MainActivity;
import com.syrozo.ui.SignIn;
import com.syrozo.ui.message.GroupMessageActivity;
import com.tianyue.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GroupListActivityTest extends AppTest {

    // J40: a full star's fast add toasts 6006; a group with room is joined and its chat opens.
    @Test
    public void joinAGroupFromTheList() throws Exception {
        // A freshly registered user is used here, while the other test uses dora, who is already
        // in five groups.
        MainActivity main = SignIn.registerNewUser("入萌");

        GroupListActivity kai = open(main, 20002);
        // The rows arrive asynchronously and row() returns null until they do, so the test polls
        // for the row before calling status(), which would throw on a missing row.
        waitUntilAsTimePasses(() -> row(kai, "阿凯粉丝会") != null);
        assertEquals("已满", status(kai, "阿凯粉丝会").getText().toString());
        // The fast-add button of a star whose groups are all full should only toast the 6006
        // refusal text.
        kai.findViewById(R.id.fast_add).performClick();
        waitUntilAsTimePasses(() -> "加入同萌失败,数量达到上限无法加入".equals(ShadowToast.getTextOfLatestToast()));

        GroupListActivity lily = open(main, 20001);
        waitUntilAsTimePasses(() -> row(lily, "莉莉后援团二团") != null);
        assertEquals("已满", status(lily, "莉莉后援团二团").getText().toString());
        assertEquals("进入", status(lily, "莉莉后援团一团").getText().toString());
        // Tapping the "进入" status of a group with room joins it and starts GroupMessageActivity
        // with the group's id (301) and name as extras.
        status(lily, "莉莉后援团一团").performClick();
        Intent chat = nextStartedActivity(GroupMessageActivity.class);
        assertEquals(301, chat.getIntExtra("GroupId", -1));
        assertEquals("莉莉后援团一团", chat.getStringExtra("GroupName"));
        assertTrue(lily.isFinishing());
    }

    // J40: a user already in as many groups as allowed (dora, five) is refused with 6007.
    @Test
    public void tooManyGroupsToasts() throws Exception {
        MainActivity main = logInAndOpenMain("dora", "dora123");
        GroupListActivity lily = open(main, 20001);
        waitUntilAsTimePasses(() -> row(lily, "莉莉后援团一团") != null);
        status(lily, "莉莉后援团一团").performClick();
        waitUntilAsTimePasses(() -> "您加入的同萌已经达到上限".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal leaves the list open instead of finishing it as a successful join does.
        assertTrue(!lily.isFinishing());
        // a tap on the bar's title keeps the list open
        lily.findViewById(R.id.action_bar).performClick();
        assertTrue(!lily.isFinishing());
    }

    /** Opens the group list of one owner as the app does (GroupListActivity.launch). */
    static GroupListActivity open(MainActivity main, int groupUid) throws Exception {
        GroupListActivity.launch(main, groupUid);
        // launch() only starts an intent, so the test takes that intent back and builds the
        // activity from it; setup() runs the lifecycle through resume so the list starts loading.
        return Robolectric.buildActivity(GroupListActivity.class, nextStartedActivity(GroupListActivity.class))
                .setup().get();
    }

    static View row(GroupListActivity activity, String name) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        // Only rows that exist as child views of the ListView are searched, so a row the list has
        // not created yet gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.name);
            // Children without a name view are skipped, and contentEquals compares the view's
            // CharSequence without converting it first.
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static TextView status(GroupListActivity activity, String name) {
        // This throws a NullPointerException when no row has that name, so callers wait for row()
        // first.
        return (TextView) row(activity, name).findViewById(R.id.status);
    }
}
