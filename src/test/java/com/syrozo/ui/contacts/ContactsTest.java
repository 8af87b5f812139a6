/*
 * Checks the two lists on the page opened by side-menu row 2 against the test SNS server. One test
 * has a new user follow four uids, then expects the friends list sorted by pinyin with letter
 * header rows and a section index. The other joins one group and expects it in the my-groups list.
 * Both tests register on the server, log in, and open the page. They wait while simulated time
 * passes, read rows through the wrapped adapter, then click a row and read the started intent's
 * extras.
 */
package com.syrozo.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syrozo.ui.message.GroupMessageActivity;
import com.syrozo.ui.space.OtherSpaceActivity;
import com.syrozo.ui.space.SpaceAppTest;
import com.tianyue.R;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ContactsTest extends SpaceAppTest {

    // J23: the friends list (SNS /friend/list) is sorted by pinyin with letter headers and an index; a tap opens
    // the friend's space.
    @Test
    public void friendsSortedByPinyin() throws Exception {
        String name = uniqueName();
        JsonObject me = registerOnServer(name, "pass123", "通讯录");
        // Four follows give four friends. With one header row per letter, the list holds nine
        // entries: #, A, K, L, X and the four names.
        for (int uid : new int[] {10002, 20001, 10003, 20002}) {
            follow(me.get("key").getAsString(), uid);
        }
        Activity main = logInAndOpenMain(name, "pass123");
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshIndexableListView)
                openContacts(main, R.id.pull_to_refresh_indexablelistview)).getRefreshableView();
        waitUntilAsTimePasses(() -> names(list).size() == 9);

        assertEquals("[#, A, 阿凯, K, 卡萝, L, 莉莉, X, 小蓝]", names(list).toString());
        SectionIndexer index = (SectionIndexer) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Section 11 resolves to position 5, which in the list above is the header L.
        assertEquals(5, index.getPositionForSection(11));

        // the letter header A opens nothing
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        // A null next activity means the header click started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        // performItemClick positions count the ListView's own header views, hence the offset.
        // Wrapped row 6 is 莉莉 (# 0, A 1, 阿凯 2, K 3, 卡萝 4, L 5), and its space opens with UserId
        // 20001.
        list.performItemClick(null, list.getHeaderViewsCount() + 6, 0);
        Intent space = shadowOf(main).getNextStartedActivity();
        assertEquals(OtherSpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals(20001, space.getIntExtra("UserId", -1));
    }

    // J24: my groups (SNS /group/mylist); a tap opens the group chat.
    @Test
    public void myGroupsOpenGroupChat() throws Exception {
        String name = uniqueName();
        JsonObject me = registerOnServer(name, "pass123", "有同萌");
        joinGroup(me.get("key").getAsString(), 301, 20001);
        Activity main = logInAndOpenMain(name, "pass123");
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                openContacts(main, R.id.pull_to_refresh_listview_mygroup)).getRefreshableView();
        waitUntilAsTimePasses(() -> names(list).size() == 1);

        assertEquals("[莉莉后援团一团]", names(list).toString());
        // The offset lands on wrapped row 0, the only group, and its chat opens with GroupId 301.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(301, chat.getIntExtra("GroupId", -1));
    }

    /** Picks "我的同萌" in the side menu and returns the page's list view of that id. */
    private static View openContacts(Activity main, int listId) throws Exception {
        ListView menu = (ListView) main.findViewById(R.id.menuListView);
        menu.performItemClick(null, 2, 0);
        // The wait polls, laying out the activity on each try, until the page has put a view with
        // listId in the tree.
        waitUntilAsTimePasses(() -> {
            layout(main);
            return main.findViewById(listId) != null;
        });
        return main.findViewById(listId);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Rows are built from the wrapped adapter, so the pull-to-refresh header views are
        // excluded and each name's index equals its wrapped position.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            // A fresh row is built per index with no recycled view. Each row must have an
            // R.id.name TextView, or the cast throws.
            View row = adapter.getWrappedAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }
}
