/*
 * Drives the group chat screen and its members screen end to end, with two accounts signed up for
 * the test: one logged in through the app, the other connected as a socket peer. The chat path
 * sends a text and checks the frame the peer gets, then receives the peer's text and finds it in
 * the local message store. It then opens the members grid for a result, leaves the group there,
 * and hands result 280 back to the chat, which finishes. A second test starts both screens with an
 * empty intent and checks that neither registers on the bus nor loads a member list.
 */
package com.syrozo.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.syrozo.AccountManager;
import com.syrozo.AppTest;
import com.syrozo.socket.bean.ReceiveMessageRequestBody;
import com.syrozo.ui.MainActivity;
import com.syrozo.ui.topic.GroupUserGridActivity;
import com.syrozo.util.EventBusUtil;
import com.tianyue.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** J14: the group chat, its members screen and leaving the group (J41). */
public class GroupMessageActivityTest extends AppTest {

    private static final int GROUP = 301;

    // J14, J41: send and receive in group 301; the members screen; leaving returns 280 and closes the chat
    @Test
    public void chatInAGroupThenLeaveIt() throws Exception {
        ChatPeer me = ChatPeer.signUp("t3grp_me");
        ChatPeer peer = ChatPeer.signUp("t3grp_peer");
        // Both accounts join before the app logs in, and the finally block below makes them leave
        // again, so a failed run does not leave either of them in group 301.
        me.joinGroup(GROUP);
        peer.joinGroup(GROUP);
        try {
            // The peer is connected only here, after joining, and is closed in the finally block
            // whether or not the chat steps pass.
            chatAndLeave(me, peer.connect());
        } finally {
            me.exitGroup(GROUP);
            peer.exitGroup(GROUP);
            peer.close();
        }
    }

    private void chatAndLeave(ChatPeer me, ChatPeer peer) throws Exception {
        MainActivity main = ChatPeer.logInThroughApp(this, me.name);

        GroupMessageActivity.launch(main, GROUP, "莉莉后援团一团", null);
        // The watch is registered before the screen is built and awaited after it, so a login
        // event raised while the screen starts is not missed.
        LoginWatch login = new LoginWatch();
        // Built from the intent that launch() started, so the screen gets the same group id and
        // title extras a real start would carry.
        final GroupMessageActivity chat = Robolectric.buildActivity(GroupMessageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        login.await(this);
        assertTrue(screenText(chat).contains("莉莉后援团一团"));

        ((EditText) chat.findViewById(R.id.message_edit)).setText("大家好");
        // With text in the edit box, this button sends it; the voice tests click the same button
        // on an empty box to switch the bar to voice input.
        chat.findViewById(R.id.voice_input_text).performClick();
        ReceiveMessageRequestBody got = peer.await(11003).getContentBody(ReceiveMessageRequestBody.class);
        // Group messages travel as msgtype 2 with the group id as target; the square test expects
        // msgtype 3 with the room id instead.
        assertEquals(2, got.msgtype);
        assertEquals(GROUP, got.targetid);
        assertEquals("大家好", got.content);
        waitUntilAsTimePasses(() -> screenText(chat).contains("已发送"));

        // The id the peer's send returns is the key used below to find the received message in the
        // logged-in account's local store.
        int msgid = peer.sendText(2, GROUP, "欢迎新成员");
        waitUntilAsTimePasses(() -> screenText(chat).contains("欢迎新成员"));
        assertNotNull(AccountManager.getInstance().getLoginAccount().getLocalMessageStore().getMessageByMessageId(msgid));

        chat.findViewById(R.id.right_image).performClick();
        // Started for a result, so the chat can later be given the grid's result code.
        ShadowActivity.IntentForResult members = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(GroupUserGridActivity.class.getName(), members.intent.getComponent().getClassName());
        final GroupUserGridActivity grid = Robolectric.buildActivity(GroupUserGridActivity.class, members.intent).setup().get();
        assertEquals(GROUP, members.intent.getIntExtra("GroupId", -1));
        waitUntilAsTimePasses(() -> screenText(grid).contains(me.name));
        // The count is read from the title before leaving, so the reloaded grid can be checked for
        // exactly one member fewer.
        int count = memberCount(grid);

        grid.findViewById(R.id.exit_chat).performClick();
        waitUntilAsTimePasses(() -> grid.isFinishing());
        assertEquals(280, shadowOf(grid).getResultCode());
        // Robolectric does not deliver results by itself; passing the grid's 280 back through
        // receiveResult is what makes the chat finish.
        shadowOf(chat).receiveResult(members.intent, shadowOf(grid).getResultCode(), null);
        assertTrue(chat.isFinishing());

        // J41: the members screen, loaded again, lists one fewer and not the user
        GroupUserGridActivity again = Robolectric.buildActivity(GroupUserGridActivity.class, members.intent).setup().get();
        waitUntilAsTimePasses(() -> screenText(again).contains("成员"));
        assertEquals(count - 1, memberCount(again));
        assertFalse(screenText(again).contains(me.name));
    }

    /** The title reads "成员N人". */
    private static int memberCount(GroupUserGridActivity grid) {
        String title = ((TextView) grid.findViewById(R.id.action_bar).findViewById(R.id.title)).getText().toString();
        // Every non-digit is stripped, so a title of "成员12人" gives "12" and then 12; a title with
        // no digits would leave an empty string and parseInt would throw.
        return Integer.parseInt(title.replaceAll("\\D", ""));
    }

    // without a group id both screens finish in onCreate and go no further
    @Test
    public void aMissingGroupIdFinishesBothScreens() throws Exception {
        // Only create() runs, because the screen finishes there and the later lifecycle steps are
        // not needed.
        GroupMessageActivity chat = Robolectric.buildActivity(GroupMessageActivity.class, new Intent()).create().get();
        assertTrue(chat.isFinishing());
        try {
            // The message bus throws IllegalArgumentException when asked to unregister an object
            // it never registered, so reaching fail() means the chat did register.
            EventBusUtil.getInstance().getMessageEventBus().unregister(chat);
            fail("the finished chat is registered on the message bus");
        } catch (IllegalArgumentException notRegistered) {
            // as it should be
        }

        GroupUserGridActivity grid = Robolectric.buildActivity(GroupUserGridActivity.class, new Intent()).create().get();
        assertTrue(grid.isFinishing());
        // past the 300 ms after which the screen would load the members of group -1
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A grid with no adapter and no list title shows that the delayed member load never ran.
        GridView cells = ((PullToRefreshGridView) grid.findViewById(R.id.pull_to_refresh_gridview)).getRefreshableView();
        assertNull(cells.getAdapter());
        assertFalse(screenText(grid).contains("成员列表"));
    }
}
