package com.syrozo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.syrozo.AppTest;
import com.syrozo.event.message.ChatRecordChangeEvent;
import com.syrozo.ui.message.ChatPeer;
import com.syrozo.ui.message.UserMessageActivity;
import com.syrozo.util.EventBusUtil;
import com.tianyue.R;

import org.junit.Test;

/** J12: the Messages page lists the local chat records with unread badges; a tap opens the chat. */
public class MessagesFragmentTest extends AppTest {

    // J12: two messages from another user while away -> a record with their last text and badge 2 -> tap opens it
    @Test
    public void chatRecordWithUnreadBadgeOpensTheChat() throws Exception {
        ChatPeer me = ChatPeer.signUp("t3list_me");
        ChatPeer peer = ChatPeer.signUp("t3list_peer").connect();
        MainActivity main = ChatPeer.logInThroughApp(this, me.name);
        RecordWatch watch = new RecordWatch();
        peer.sendText(1, me.uid, "在吗？");
        peer.sendText(1, me.uid, "晚上一起看节目");
        waitUntilAsTimePasses(() -> watch.changes >= 2);
        watch.stop();
        Thread.sleep(200);
        waitUntilAsTimePasses(() -> true);

        ListView menu = (ListView) main.findViewById(R.id.menuListView);
        menu.performItemClick(null, 1, 0);
        waitUntilAsTimePasses(() -> row(main, peer.name) != null && badge(row(main, peer.name)).equals("2"));
        View row = row(main, peer.name);
        assertEquals("晚上一起看节目", ((TextView) row.findViewById(R.id.lastmsg)).getText().toString());

        ListView records = (ListView) row.getParent();
        records.performItemClick(row, records.getPositionForView(row), 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(UserMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(peer.uid, chat.getIntExtra("UserId", -1));
        assertEquals(peer.name, chat.getStringExtra("UserName"));
        peer.close();
    }

    /** Counts the chat record changes the app posts after storing a received message. */
    static class RecordWatch {
        volatile int changes;

        RecordWatch() {
            EventBusUtil.getInstance().getMessageEventBus().register(this);
        }

        @Subscribe
        public void onChange(ChatRecordChangeEvent event) {
            changes++;
        }

        void stop() {
            EventBusUtil.getInstance().getMessageEventBus().unregister(this);
        }
    }

    /** The record row of that name, or null while there is none. */
    static View row(MainActivity main, String name) {
        View page = main.findViewById(R.id.layout_messages).findViewById(R.id.pull_to_refresh_listview);
        if (page == null) {
            return null;
        }
        ListView list = ((PullToRefreshListView) page).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.name);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The text of the row's unread badge ("" when hidden). */
    static String badge(View row) {
        ViewGroup badger = (ViewGroup) row.findViewById(R.id.viewbadger_layout);
        View label = badger.getChildAt(badger.getChildCount() - 1);
        return label instanceof TextView && label.getVisibility() == View.VISIBLE ? ((TextView) label).getText().toString() : "";
    }
}
