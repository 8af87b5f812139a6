/*
 * Drives the square screen against a second account that is connected on the push socket and has
 * entered a room. The main test follows one visit in order: enter and wait for the notice marquee;
 * answer the topic dialog, which sends flowers; exchange texts; trigger the award card, share it,
 * and receive the other member's card; then leave. Success counts only once the leave event
 * reports success. A second test logs out first and checks that a visitor's heartbeats leave the
 * connection alone and that trying to send leads to the guide screen.
 */
package com.syrozo.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.syrozo.AppTest;
import com.syrozo.BaseApplication;
import com.syrozo.event.message.LogoutSquareMessageServiceEvent;
import com.syrozo.socket.MessagePushController;
import com.syrozo.socket.bean.ReceiveMessageRequestBody;
import com.syrozo.socket.bean.ReceiveShareCardMessageRequestBody;
import com.syrozo.socket.bean.SocketMessage;
import com.syrozo.ui.MainActivity;
import com.syrozo.ui.guide.GuideActivity;
import com.syrozo.util.EventBusUtil;
import com.tianyue.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J15: the square, a live room shared with a second user on the push socket. */
public class SquareMessageActivityTest extends AppTest {

    // J15: enter (11010 -> 12010), notice marquee, topic tip "送鲜花" sends flowers (type 7),
    // live texts both ways, the trigger word's award card shared (11016 -> 11017 -> 11018), leave (11011)
    @Test
    public void roomNoticeTopicMessagesAndAwardCard() throws Exception {
        ChatPeer me = ChatPeer.signUp("t3sq_me");
        ChatPeer peer = ChatPeer.signUp("t3sq_peer").connect();
        // The room id returned here is the target id every square frame below is checked against.
        int room = peer.enterSquare();
        MainActivity main = ChatPeer.logInThroughApp(this, me.name);

        SquareMessageActivity.launch(main);
        LoginWatch login = new LoginWatch();
        final SquareMessageActivity square = Robolectric.buildActivity(SquareMessageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The login watch was created before the screen was built, so awaiting it here covers the
        // login that happens while the screen starts.
        login.await(this);
        // in the room: the notice runs in the marquee and the wait dialog has closed
        TextView marquee = (TextView) square.findViewById(R.id.marqueeTextView);
        // Both conditions must hold together: the marquee is visible and no progress dialog
        // fragment remains under its tag.
        waitUntilAsTimePasses(() -> marquee.getVisibility() == View.VISIBLE && dialog(square, "progress_dialog") == null);
        assertTrue(marquee.getText().toString().startsWith("欢迎来到萌星广场"));

        waitUntilAsTimePasses(() -> dialog(square, "simple_dialog") != null);
        AlertDialog topic = (AlertDialog) dialog(square, "simple_dialog").getDialog();
        assertEquals("今日话题：你最喜欢哪位萌星？", shadowOf(topic).getMessage().toString());
        // The positive button sends flowers, checked as message type 7 on a msgtype 3 frame
        // addressed to the room.
        topic.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ReceiveMessageRequestBody flowers = peer.await(11003).getContentBody(ReceiveMessageRequestBody.class);
        assertEquals(3, flowers.msgtype);
        assertEquals(room, flowers.targetid);
        assertEquals(7, flowers.type);

        send(square, "大家好");
        assertEquals("大家好", peer.await(11003).getContentBody(ReceiveMessageRequestBody.class).content);
        waitUntilAsTimePasses(() -> screenText(square).contains("已发送"));
        // msgtype 3 with the room id addresses the square, as msgtype 2 with a group id does in
        // the group chat test.
        peer.sendText(3, room, "欢迎欢迎");
        waitUntilAsTimePasses(() -> screenText(square).contains("欢迎欢迎"));
        // a type 4 message enters the list as a text row
        peer.sendChat(3, room, 4, "抱抱", null);
        waitUntilAsTimePasses(() -> screenText(square).contains("抱抱"));

        // the room's trigger word wins the award card; 3 s later the owner's card opens
        send(square, "我来说萌萌哒");
        // A one-element array lets the later wait lambda store each intent it takes, since a
        // lambda can only capture effectively final locals.
        Intent[] next = {nextStartedActivity(CardOwnerActivity.class)};
        // The award id from this intent is the one the peer shares below; -1 would mean the extra
        // was missing.
        int awardId = next[0].getIntExtra("awardid", -1);
        CardOwnerActivity owner = Robolectric.buildActivity(CardOwnerActivity.class, next[0]).setup().get();
        assertTrue(screenText(owner).contains("萌萌哒"));
        ((EditText) owner.findViewById(R.id.word)).setText("好开心");
        owner.findViewById(R.id.share).performClick();
        // Sharing toasts "分享成功" and finishes the owner screen, and the peer then receives an 11018
        // frame carrying the spoken word.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(owner.isFinishing());
        ReceiveShareCardMessageRequestBody shared = peer.await(11018).getContentBody(ReceiveShareCardMessageRequestBody.class);
        assertEquals("好开心", shared.awardspeak);

        // another member shares: the app shows their card (and never its own)
        peer.send(SocketMessage.getShardCardRequestMessage(awardId, "同喜同喜"));
        // Each pass takes the next started intent and overwrites next[0], so intents without the
        // expected awardspeak are skipped until the shared card arrives.
        waitUntilAsTimePasses(() -> (next[0] = shadowOf(square).getNextStartedActivity()) != null
                && "同喜同喜".equals(next[0].getStringExtra("awardspeak")));
        assertEquals(CardSharedActivity.class.getName(), next[0].getComponent().getClassName());
        // No further started activity is left, so only the other member's card was opened.
        assertNull(shadowOf(square).getNextStartedActivity());
        CardSharedActivity card = Robolectric.buildActivity(CardSharedActivity.class, next[0]).setup().get();
        assertTrue(screenText(card).contains(peer.name));
        assertTrue(screenText(card).contains("同喜同喜"));

        // The watch is registered before the click that leaves, so the leave event cannot arrive
        // unheard.
        LeaveWatch leave = new LeaveWatch();
        // Clicking the action bar leaves the square and finishes the screen at once; the server's
        // answer comes later through the event.
        square.findViewById(R.id.action_bar).performClick();
        assertTrue(square.isFinishing());
        waitUntilAsTimePasses(() -> leave.left);
        leave.stop();
        peer.close();
    }

    // a visitor's send opens the visitor dialog (request code 153); its left button opens GuideActivity
    @Test
    public void visitorIsSentToTheGuide() throws Exception {
        // Logging out first makes the app run the square as a visitor.
        BaseApplication.app.logout();
        runStartedServices();
        final SquareMessageActivity square = Robolectric.buildActivity(SquareMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SquareMessageActivity.class)).setup().get();
        // a visitor's heartbeats are not sent, and three heart ticks leave the connection alone
        runStartedServices();
        // Three heart ticks with no stopped service afterward show that a visitor's missed
        // heartbeats do not drop the connection.
        for (int i = 0; i < 3; i++) {
            MessagePushController.getInstance().onHeartTime();
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        send(square, "我也想说话");
        waitUntilAsTimePasses(() -> dialog(square, "simple_dialog") != null);
        AlertDialog visitor = (AlertDialog) dialog(square, "simple_dialog").getDialog();
        // For a visitor, the negative button reads "去登录", and pressing it starts GuideActivity.
        assertEquals("去登录", visitor.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        visitor.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        nextStartedActivity(GuideActivity.class);
    }

    /**
     * Fills the edit box and presses the button that sends when the box holds text.
     */
    static void send(SquareMessageActivity square, String text) {
        ((EditText) square.findViewById(R.id.message_edit)).setText(text);
        square.findViewById(R.id.voice_input_text).performClick();
    }

    /** The dialog fragment shown under that tag, or null. */
    static DialogFragment dialog(FragmentActivity activity, String tag) {
        // findFragmentByTag returns null when no fragment has that tag, so callers can poll for
        // the dialog to appear or go away.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Hears the server's answer to leaving the square (12011). */
    static class LeaveWatch {
        /**
         * Volatile so a value written by whichever thread posts the event is seen by the waiting
         * loop.
         */
        volatile boolean left;

        LeaveWatch() {
            // Registers in the constructor, so the watch must be created before the action that
            // leads to the leave answer.
            EventBusUtil.getInstance().getMessageEventBus().register(this);
        }

        @Subscribe
        public void onLeave(LogoutSquareMessageServiceEvent event) {
            // Set from the event's isSuccess, so a failed leave leaves the flag false and the wait
            // keeps going.
            left = event.isSuccess;
        }

        void stop() {
            // Call stop once per watch; the bus throws IllegalArgumentException when unregistering
            // an object that is no longer registered.
            EventBusUtil.getInstance().getMessageEventBus().unregister(this);
        }
    }
}
