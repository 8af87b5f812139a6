/*
 * Drives the chat screen under Robolectric against two test users on the push socket. The app logs
 * in as one user, and a connected ChatPeer plays the other. Each test first seeds the account's
 * local message store, then builds the chat screen from the intent MainActivity was asked to start
 * and waits for login. It then acts on views and waits for screen text or socket messages. The
 * first test covers sending, an empty field, receiving and the acknowledgement that stops
 * redelivery. The second checks that an incoming message does not move a list the reader has
 * scrolled up.
 */
package com.syrozo.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.AppTest;
import com.syrozo.db.model.MessageModel;
import com.syrozo.socket.bean.ReceiveMessageRequestBody;
import com.syrozo.socket.bean.SocketMessage;
import com.syrozo.ui.MainActivity;
import com.tianyue.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J13: the private chat between the app's user and a second user on the push socket. */
public class UserMessageActivityTest extends AppTest {

    // J13: send text (11002 -> 12002 "已发送"), empty text does not send, receive 11003 (stored, 11009)
    @Test
    public void sendAndReceiveText() throws Exception {
        // me is only signed up and not connected, because the app itself logs in as that user
        // below; peer is connected so it can see what the app sends and answer.
        ChatPeer me = ChatPeer.signUp("t3pm_me");
        ChatPeer peer = ChatPeer.signUp("t3pm_peer").connect();
        MainActivity main = ChatPeer.logInThroughApp(this, me.name);
        // The account is read after the app login so that the seeded message goes into this user's
        // local store.
        Account account = AccountManager.getInstance().getLoginAccount();
        // what the peer said ten minutes ago
        account.getLocalMessageStore().saveMessage(received(peer, "十分钟前的话", System.currentTimeMillis() - 600000));

        // launch only asks main to start the screen; the test takes that intent from main's shadow
        // and builds the activity itself.
        UserMessageActivity.launch(main, peer.uid, peer.name, null);
        // The watch is created before the activity is set up, so it is in place for the login that
        // follows, and it is awaited after.
        LoginWatch login = new LoginWatch();
        final UserMessageActivity chat = Robolectric.buildActivity(UserMessageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        login.await(this);
        // The seeded message can only appear once the screen has read the local store, so this
        // also shows the store was loaded.
        waitUntilAsTimePasses(() -> screenText(chat).contains("十分钟前的话"));

        // an empty field does not send: the button switches to voice input
        chat.findViewById(R.id.voice_input_text).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.message_input_voice).getVisibility());
        // A second tap switches back, so the edit field is in use again for the next step.
        chat.findViewById(R.id.voice_input_text).performClick();

        ((EditText) chat.findViewById(R.id.message_edit)).setText("你好，我是新来的");
        // With text in the field the same button sends it; the peer receives a message of type
        // 11003 whose body carries the text.
        chat.findViewById(R.id.voice_input_text).performClick();
        SocketMessage sent = peer.await(11003);
        assertEquals("你好，我是新来的", sent.getContentBody(ReceiveMessageRequestBody.class).content);
        // The status text is waited for rather than asserted, since it appears only after the send
        // has gone through the socket.
        waitUntilAsTimePasses(() -> screenText(chat).contains("已发送"));
        // rows 0 and 1 are ten minutes apart: row 1 shows its time line
        assertEquals(View.GONE, row(chat, "十分钟前的话").findViewById(R.id.time_line).getVisibility());
        assertEquals(View.VISIBLE, row(chat, "你好，我是新来的").findViewById(R.id.time_line).getVisibility());

        // sendText returns the message id, used below to find the locally stored copy.
        int msgid = peer.sendText(1, me.uid, "欢迎欢迎");
        waitUntilAsTimePasses(() -> screenText(chat).contains("欢迎欢迎"));
        // The incoming text is stored under its message id; status 1 matches what received()
        // writes for a stored incoming message.
        MessageModel stored = account.getLocalMessageStore().getMessageByMessageId(msgid);
        assertNotNull(stored);
        assertEquals(1, stored.status);

        // acknowledged: a new login of the same user is not sent it again
        ChatPeer again = ChatPeer.signUp(me.name).connect();
        // The 12004 reply to the heartbeat is awaited so that the ids collected by then can be
        // checked for a second 11003 delivery.
        again.send(SocketMessage.getHeartRequestMessage());
        again.await(12004);
        assertFalse(again.ids().contains(11003));
        again.close();
        peer.close();
    }

    // a message received while the reader is scrolled up leaves the scroll position
    @Test
    public void aReaderScrolledUpStaysPut() throws Exception {
        ChatPeer me = ChatPeer.signUp("t3scr_me");
        ChatPeer peer = ChatPeer.signUp("t3scr_peer").connect();
        MainActivity main = ChatPeer.logInThroughApp(this, me.name);
        Account account = AccountManager.getInstance().getLoginAccount();
        // Times start a minute back and rise by 1 ms per message, so the 25 keep their order and
        // are all older than the new one.
        long start = System.currentTimeMillis() - 60000;
        for (int i = 0; i < 25; i++) {
            account.getLocalMessageStore().saveMessage(received(peer, "旧消息" + i, start + i));
        }

        UserMessageActivity.launch(main, peer.uid, peer.name, null);
        // the reader touches the screen
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        LoginWatch login = new LoginWatch();
        final UserMessageActivity chat = Robolectric.buildActivity(UserMessageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        login.await(this);
        // The pull-to-refresh wrapper holds the real ListView, whose positions and adapter are
        // checked below.
        final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                chat.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        // The newest seeded message is on screen first, so the list starts at its end.
        waitUntilAsTimePasses(() -> screenText(chat).contains("旧消息24"));
        list.setSelection(0);
        // The wait also requires the newest row to be off screen, so the reader is really away
        // from the end before the new message comes.
        waitUntilAsTimePasses(() -> list.getFirstVisiblePosition() == 0 && !screenText(chat).contains("旧消息24"));

        peer.sendText(1, me.uid, "新消息");
        // 25 seeded rows plus the new one make 26; header and footer views are subtracted because
        // the adapter counts them too.
        waitUntilAsTimePasses(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 26);
        // One more wait, with nothing left to wait for, so that a scroll queued behind the new row
        // would already have happened before the position is checked.
        waitUntilAsTimePasses(() -> true);
        assertEquals(0, list.getFirstVisiblePosition());
        assertFalse(screenText(chat).contains("新消息"));
        peer.close();
    }

    /** A text the peer sent the app's user, as the app stores a received one. */
    static MessageModel received(ChatPeer peer, String text, long time) throws Exception {
        MessageModel m = new MessageModel();
        m.type = 1;
        m.msg = text;
        m.time = time;
        m.status = 1;
        // The sender's uid and nickname go into user and the peer's uid into targetId, placing the
        // message in the conversation the chat screen opens for peer.uid.
        m.user = new JSONObject().put("uid", peer.uid).put("nickname", peer.name).toString();
        m.targetId = peer.uid;
        m.targetType = 1;
        return m;
    }

    /** The list row that shows the text, or null. */
    static View row(UserMessageActivity chat, String text) {
        ViewGroup list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                chat.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        // Only children currently laid out are searched, so a row scrolled off screen gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = (TextView) list.getChildAt(i).findViewById(R.id.content);
            // Children without a content view are passed over, and a match needs the whole text,
            // not a part of it.
            if (content != null && text.equals(content.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
