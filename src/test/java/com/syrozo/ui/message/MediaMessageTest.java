/*
 * Covers picture, voice, gif face, flower, applause and resend flows in a private chat. Each test
 * logs in, opens the chat with a peer connected over the socket, and checks the JSON body of the
 * 11003 frame the peer receives. The @Before method fakes media for all of them: every sound lasts
 * 3 s, each created player is recorded in players, and the microphone yields a 440 Hz tone at
 * real-time pace so that recording time follows the wall clock. Voice tests advance the main
 * looper to simulate how long the hold button stays pressed.
 */
package com.syrozo.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.syrozo.BaseApplication;
import com.syrozo.ChatAppTest;
import com.syrozo.audio.AudioUtil;
import com.syrozo.socket.bean.SocketMessage;
import com.syrozo.ui.MainActivity;
import com.syrozo.ui.ShowImagesActivity;
import com.syrozo.ui.widget.message.SkyHiconGridView;
import com.syrozo.ui.widget.message.skyhicon.SkyHicon;
import com.tianyue.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/** J16-J20: pictures, voice, gif faces, applause / flowers and resending in a private chat (alice with bob). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaMessageTest extends ChatAppTest {

    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

    @Before
    public void soundAndMicrophone() {
        // every sound the app plays lasts 3 s; the microphone hears a 440 Hz tone, in real time
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The recorder source keeps its sample counter n across reads, so the tone continues
        // smoothly from one buffer to the next.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long n;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    // At 8000 samples a second, size samples take size/8 ms; a 1600-sample read
                    // sleeps 200 ms, which keeps recording in step with real time.
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    // An interrupted read reports 0 samples and leaves the buffer unwritten.
                    return 0;
                }
                for (int i = 0; i < size; i++) {
                    // Sample n of a 440 Hz sine at an 8000 Hz rate, scaled to amplitude 8000 so it
                    // fits in a short.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n++ / 8000));
                }
                return size;
            }
        });
    }

    @After
    public void quiet() {
        // Removes the tone source set in @Before so it does not carry into other tests.
        ShadowAudioRecord.clearSource();
    }

    private static byte[] jpeg(int width, int height) {
        // A solid-colour bitmap compressed as JPEG at quality 90; the picture test asks for 3200
        // by 2400 to get a photo large enough to be scaled down.
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.rgb(30, 120, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Waits, idling the app, for the peer to receive a frame and returns its body. */
    private static JSONObject receive(ChatPeer peer, int id) throws Exception {
        // A one-element array lets the lambda store the frame it took, since a lambda can only
        // capture effectively final locals; the wait ends on the first non-null take.
        SocketMessage[] got = new SocketMessage[1];
        waitUntil(() -> (got[0] = peer.take(id)) != null);
        return new JSONObject(got[0].getContentBody());
    }

    private static void touch(View view, int action) {
        // Down time and event time are the same, and the touch lands at (10, 10) inside the view.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the pool that obtain() took it from.
        event.recycle();
    }

    // J16: a gallery photo comes back through onActivityResult, is uploaded and sent as type 2; tapping it opens the viewer
    @Test
    public void pictureFromTheGallery() throws Exception {
        try (ChatPeer bob = ChatPeer.login("bob", "bob123")) {
            MainActivity main = login("alice", "alice123");
            UserMessageActivity chat = openChat(main, bob.uid, "小蓝");
            chat.findViewById(R.id.add_btn).performClick();
            chat.findViewById(R.id.picture).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

            // a file that is no picture fails with a toast, and the next pick still goes out
            Uri broken = Uri.parse("content://media/external/images/media/4710");
            // The resolver serves plain text for this URI, so decoding it as an image fails and
            // the chat shows its failure toast.
            shadowOf(chat.getContentResolver()).registerInputStream(broken, new ByteArrayInputStream("no picture".getBytes()));
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(broken));
            waitUntil(() -> "图片裁剪失败".equals(ShadowToast.getTextOfLatestToast()));

            Uri photo = Uri.parse("content://media/external/images/media/4711");
            shadowOf(chat.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg(3200, 2400)));
            // The same pick intent is reused for the second result, which checks that the earlier
            // failure did not stop later picks.
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

            JSONObject push = receive(bob, 11003);
            assertEquals(2, push.getInt("type"));
            assertTrue(push.getString("attachment").startsWith("http://"));
            BitmapFactory.Options size = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decoding fills in only the width and height, without
            // allocating the pixels.
            size.inJustDecodeBounds = true;
            byte[] uploaded = ChatPeer.download(push.getString("attachment"));
            BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length, size);
            // sampled down by a power of two while both sides stay at least 640
            assertEquals(1600, size.outWidth);
            assertEquals(1200, size.outHeight);

            waitUntil(() -> "已发送".equals(text(lastRow(chat), R.id.status)));
            // Tapping a sent picture's content starts ShowImagesActivity, checked through the next
            // started intent.
            lastRow(chat).findViewById(R.id.content).performClick();
            Intent show = shadowOf(chat).getNextStartedActivity();
            assertEquals(ShowImagesActivity.class.getName(), show.getComponent().getClassName());
        }
    }

    // J17: hold to record 3 s, release: mp3 uploaded, sent as type 3; bob's voice back is downloaded, cached and played
    @Test
    public void voiceMessageRecordedSentAndPlayed() throws Exception {
        try (ChatPeer bob = ChatPeer.login("bob", "bob123")) {
            UserMessageActivity chat = openChat(login("alice", "alice123"), bob.uid, "小蓝");
            Button hold = startRecording(chat);
            // Holding for 3100 ms of looper time gives a recording that both the frame content "3"
            // and the row label "3''" report as 3 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
            touch(hold, MotionEvent.ACTION_UP);

            JSONObject push = receive(bob, 11003);
            assertEquals(3, push.getInt("type"));
            assertEquals("3", push.getString("content"));
            String url = push.getString("attachment");
            byte[] mp3 = ChatPeer.download(url);
            // Accepts either an MPEG frame sync (0xFF, then a byte whose top three bits are set)
            // or an "ID3" tag header; since && binds tighter than ||, the length over 100 is
            // required only on the frame-sync branch.
            assertTrue(mp3.length > 100 && (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0
                    || new String(mp3, 0, 3).equals("ID3"));
            waitUntil(() -> "已发送".equals(text(lastRow(chat), R.id.status)) && "3''".equals(text(lastRow(chat), R.id.time)));

            // bob answers with the same voice; alice taps it
            int rows = messageList(chat).getAdapter().getCount();
            // The reply reuses the uploaded URL, so the file the app downloads and caches must
            // match the mp3 bytes fetched above.
            assertEquals(12002, bob.sendChat(1, 10001, 3, "3", url).getMessageID());
            // Besides a higher row count, the wait requires the last row to have a name view
            // before it taps that row's content.
            waitUntil(() -> messageList(chat).getAdapter().getCount() > rows && lastRow(chat).findViewById(R.id.name) != null);
            lastRow(chat).findViewById(R.id.content).performClick();
            // Playback counts as started once the most recently created player reaches STARTED.
            waitUntil(() -> !players.isEmpty() && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
            Uri cached = AudioUtil.getToDiskCache(url);
            assertNotNull(cached);
            assertTrue(Arrays.equals(mp3, Files.readAllBytes(new File(cached.getPath()).toPath())));
        }
    }

    // J17 check: a recording under one second is not sent but toasts
    @Test
    public void voiceUnderOneSecondToasts() throws Exception {
        try (ChatPeer bob = ChatPeer.login("bob", "bob123")) {
            UserMessageActivity chat = openChat(login("alice", "alice123"), bob.uid, "小蓝");
            Button hold = startRecording(chat);
            // The release comes right after the press, with no looper time idled in between, so
            // the recording is well under one second.
            touch(hold, MotionEvent.ACTION_UP);
            waitUntil(() -> "语音最短不能少于1秒".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    // J17: recording stops by itself at the 60-second cap and the voice is handed on
    @Test
    public void voiceStopsAtSixtySeconds() throws Exception {
        try (ChatPeer bob = ChatPeer.login("bob", "bob123")) {
            UserMessageActivity chat = openChat(login("alice", "alice123"), bob.uid, "小蓝");
            // No ACTION_UP is ever sent, so the voice message below can only come from the
            // recorder stopping at its cap after 61 s of looper time.
            startRecording(chat);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            JSONObject push = receive(bob, 11003);
            assertEquals(3, push.getInt("type"));
            assertEquals("59", push.getString("content"));
        }
    }

    /** Switches the bar to voice, presses the hold button and waits until the recorder runs. */
    private Button startRecording(UserMessageActivity chat) throws Exception {
        // The input box is empty here, so this button switches the bar to voice input and shows
        // the hold button instead of sending.
        chat.findViewById(R.id.voice_input_text).performClick();
        Button hold = (Button) chat.findViewById(R.id.message_input_voice);
        assertEquals(View.VISIBLE, hold.getVisibility());
        File dir = BaseApplication.app.getVoiceRecordTmpDir();
        // Files in the voice temp directory are counted before the press; a new file appearing is
        // how the test knows the recorder has started.
        int before = dir.list().length;
        touch(hold, MotionEvent.ACTION_DOWN);
        // 300 ms of looper time passes before the recording overlay is expected to be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.audioRecordView).getVisibility());
        waitUntil(() -> dir.list().length > before);
        return hold;
    }

    // J18: a gif face from the first pack goes out as type 9 {pkgid, mapid} and shows from the local pack
    @Test
    public void gifFace() throws Exception {
        try (ChatPeer bob = ChatPeer.login("bob", "bob123")) {
            UserMessageActivity chat = openChat(login("alice", "alice123"), bob.uid, "小蓝");
            chat.findViewById(R.id.face_btn).performClick();
            LinearLayout tabs = (LinearLayout) chat.findViewById(R.id.face_ly);
            // The wait ends once the face tabs include more than one child; the test then picks
            // the one at index 1.
            waitUntil(() -> tabs.getChildCount() > 1);
            tabs.getChildAt(1).performClick();
            layout(chat);
            ViewFlipper pages = (ViewFlipper) chat.findViewById(R.id.viewFlipper);
            // Page 1 of the flipper matches the tab at index 1; the first SkyHiconGridView found
            // in it holds that pack's faces.
            SkyHiconGridView grid = find(pages.getChildAt(1), SkyHiconGridView.class).get(0);
            SkyHicon face = (SkyHicon) grid.getItemAtPosition(0);
            // The clicked position matches the item read above, so the face's packageId and mapId
            // are what the frame's content must carry.
            grid.performItemClick(null, 0, 0);

            JSONObject push = receive(bob, 11003);
            assertEquals(9, push.getInt("type"));
            JSONObject content = new JSONObject(push.getString("content"));
            assertEquals(String.valueOf(face.packageId), content.getString("pkgid"));
            assertEquals(String.valueOf(face.mapId), content.getString("mapid"));
            waitUntil(() -> "已发送".equals(text(lastRow(chat), R.id.status)));
            View row = lastRow(chat);
            // The row view is fixed first, and the wait then polls until its image view holds a
            // GifDrawable.
            waitUntil(() -> ((GifImageView) row.findViewById(R.id.content)).getDrawable() instanceof GifDrawable);
        }
    }

    // J19: alice's flowers and applause reach bob; carol has none: the server answers -300 / -400 and she sees toasts
    @Test
    public void flowersAndApplause() throws Exception {
        try (ChatPeer bob = ChatPeer.login("bob", "bob123")) {
            UserMessageActivity chat = openChat(login("alice", "alice123"), bob.uid, "小蓝");
            // The add panel is opened again before each button press.
            chat.findViewById(R.id.add_btn).performClick();
            chat.findViewById(R.id.flowers).performClick();
            assertEquals(7, receive(bob, 11003).getInt("type"));
            chat.findViewById(R.id.add_btn).performClick();
            chat.findViewById(R.id.applause).performClick();
            assertEquals(6, receive(bob, 11003).getInt("type"));

            // A second account logs in and opens the same chat, while the same peer stays
            // connected.
            UserMessageActivity carolChat = openChat(login("carol", "carol123"), bob.uid, "小蓝");
            carolChat.findViewById(R.id.add_btn).performClick();
            carolChat.findViewById(R.id.flowers).performClick();
            // String.valueOf turns a null toast text into "null", so contains() cannot throw
            // before any toast has appeared.
            waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("鲜花数量不足"));
            carolChat.findViewById(R.id.add_btn).performClick();
            carolChat.findViewById(R.id.applause).performClick();
            waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("鼓掌数量不足"));
        }
    }

    // J20: a text sent while the push socket is down shows retry; back on the screen, "是" in the dialog resends it
    @Test
    public void resendFailedMessage() throws Exception {
        try (ChatPeer bob = ChatPeer.login("bob", "bob123")) {
            UserMessageActivity chat = openChat(login("alice", "alice123"), bob.uid, "小蓝");
            // The push service is stopped before sending, so the text cannot reach the socket and
            // its row shows the retry button.
            stopPushService();
            ((EditText) chat.findViewById(R.id.message_edit)).setText("掉线时发的");
            chat.findViewById(R.id.voice_input_text).performClick();
            waitUntil(() -> lastRow(chat) != null && lastRow(chat).findViewById(R.id.retry).getVisibility() == View.VISIBLE);

            // The watch is registered before the screen pauses and resumes, so the login that
            // follows reconnection is not missed.
            LoginWatch watch = new LoginWatch();
            chatController.pause().resume();
            // Runs the services started during the pause/resume cycle, which brings the push
            // connection back and leads to the login the watch waits for.
            runStartedServices();
            waitUntil(() -> watch.loggedIn);
            watch.stop();
            lastRow(chat).findViewById(R.id.retry).performClick();
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The resend choice "是" sits on the negative button, which is the button the test then
            // presses.
            assertEquals("是", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

            JSONObject push = receive(bob, 11003);
            assertEquals("掉线时发的", push.getString("content"));
            waitUntil(() -> "已发送".equals(text(lastRow(chat), R.id.status)));
        }
    }
}
