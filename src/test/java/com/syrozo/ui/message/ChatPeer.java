package com.syrozo.ui.message;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.AppTest;
import com.syrozo.BaseApplication;
import com.syrozo.http.HttpProtocolHelper;
import com.syrozo.socket.bean.ReceiveMessageResponseBody;
import com.syrozo.socket.bean.SocketMessage;
import com.syrozo.socket.bean.SendMessageRequestBody;
import com.syrozo.ui.MainActivity;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.Encrypt;
import com.syrozo.util.SyroZoUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/**
 * The second user of the chat tests: signs up or logs in over the app's HTTP API (the form the app posts) and talks
 * on the push socket 127.0.0.1:21001 with the app's own frame class (SocketMessage, AndroidUtil.int2Bytes /
 * bytes2Int); it confirms private messages (11009) as the app does, so the server does not push them again.
 */
public class ChatPeer implements AutoCloseable {

    public static final String PASSWORD = "peer123";

    public final String name;
    public int uid;
    public String key;
    private Socket socket;
    private final List<SocketMessage> received = new ArrayList<SocketMessage>();

    private ChatPeer(String name) {
        this.name = name;
    }

    /** Signs the user up (nickname = name) or, when the name is taken by an earlier run, logs in. */
    public static ChatPeer signUp(String name) throws Exception {
        ChatPeer peer = new ChatPeer(name);
        JSONObject data = new JSONObject().put("username", name).put("nickname", name).put("sex", "1")
                .put("password", password(name));
        JSONObject reply = post(HttpProtocolHelper.SERVER_HOST, "/user/register", "", data);
        if (reply.optInt("status") != 200) {
            reply = post(HttpProtocolHelper.SERVER_HOST, "/user/login", "",
                    new JSONObject().put("username", name).put("password", password(name)));
        }
        assertEquals(reply.toString(), 200, reply.optInt("status"));
        peer.uid = reply.getInt("uid");
        peer.key = reply.getString("key");
        return peer;
    }

    /** Logs an existing user in over HTTP and connects the push socket. */
    public static ChatPeer login(String name, String password) throws Exception {
        ChatPeer peer = new ChatPeer(name);
        JSONObject reply = post(HttpProtocolHelper.SERVER_HOST, "/user/login", "", new JSONObject()
                .put("username", name).put("password", Encrypt.md5((password + name).getBytes())));
        peer.uid = reply.getInt("uid");
        peer.key = reply.getString("key");
        return peer.connect();
    }

    /** The password as the app's LoginActivity sends it. */
    static String password(String name) {
        return Encrypt.md5((PASSWORD + name).getBytes());
    }

    public JSONObject joinGroup(int groupId) throws Exception {
        return post(HttpProtocolHelper.SNS_SERVER_HOST, "/group/join", key,
                new JSONObject().put("groupid", String.valueOf(groupId)).put("uid", "0"));
    }

    public JSONObject exitGroup(int groupId) throws Exception {
        return post(HttpProtocolHelper.SNS_SERVER_HOST, "/group/exit", key,
                new JSONObject().put("groupid", String.valueOf(groupId)));
    }

    private static JSONObject post(String host, String path, String key, JSONObject data) throws Exception {
        return new JSONObject(AppTest.postToServer(host + path, key, data.toString()));
    }

    /** Opens the push socket and logs in with the session key (11001 -> 12001). */
    public ChatPeer connect() throws Exception {
        socket = new Socket("127.0.0.1", 21001);
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        byte[] header = new byte[10];
                        in.readFully(header);
                        byte[] body = new byte[AndroidUtil.bytes2Int(Arrays.copyOfRange(header, 6, 10))];
                        in.readFully(body);
                        SocketMessage message = new SocketMessage();
                        message.setMessageID(AndroidUtil.bytes2Int(Arrays.copyOfRange(header, 0, 4)));
                        message.setContentBody(new String(body, "UTF-8"));
                        if (message.getMessageID() == 11003
                                && new JSONObject(message.getContentBody()).optInt("msgtype") == 1) {
                            ReceiveMessageResponseBody receipt = new ReceiveMessageResponseBody();
                            receipt.msgid = new JSONObject(message.getContentBody()).getInt("msgid");
                            send(SocketMessage.getReceiveMessageResponseMessage(receipt));
                        }
                        synchronized (received) {
                            received.add(message);
                        }
                    }
                } catch (IOException | JSONException e) {
                    // closed
                }
            }
        }, "peer-" + name);
        reader.setDaemon(true);
        reader.start();
        send(SocketMessage.getLoginRequestMessage(key));
        await(12001);
        return this;
    }

    public synchronized void send(SocketMessage message) throws IOException {
        socket.getOutputStream().write(message.getBytes());
        socket.getOutputStream().flush();
    }

    /** Sends a text chat message (11002, type 1), waits for the server's 12002 and returns its msgid. */
    public int sendText(int msgtype, int targetId, String text) throws Exception {
        SocketMessage answer = sendChat(msgtype, targetId, 1, text, null);
        assertEquals(answer.getContentBody(), 12002, answer.getMessageID());
        return new JSONObject(answer.getContentBody()).getInt("msgid");
    }

    /** Sends a chat message (11002) and returns the server's answer (12002 or 13002). */
    public SocketMessage sendChat(int msgtype, int targetId, int type, String content, String attachment)
            throws Exception {
        SendMessageRequestBody body = new SendMessageRequestBody();
        body.flag = System.nanoTime();
        body.msgtype = msgtype;
        body.targetid = targetId;
        body.type = type;
        body.content = content;
        body.attachment = attachment;
        send(SocketMessage.getSendRequestMessage(body));
        return await(12002, 13002);
    }

    /** The bytes a URL serves (e.g. an uploaded attachment). */
    public static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return IOUtils.toByteArray(in);
        }
    }

    /** Enters the square (11010 -> 12010) and returns the room id. */
    public int enterSquare() throws Exception {
        send(SocketMessage.getVistorLoginRequestMessage("", SyroZoUtil.sign("")));
        return new JSONObject(await(12010).getContentBody()).getInt("roomid");
    }

    /**
     * The next frame with one of the ids not returned before, waiting up to 15 s; the main looper is idled meanwhile
     * so the app under test keeps running.
     */
    public SocketMessage await(int... ids) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        SocketMessage message;
        while ((message = take(ids)) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(name + " got no frame " + Arrays.toString(ids) + ", only " + ids());
            }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return message;
    }

    /** Takes the oldest received frame with one of the ids, or null when none came yet. */
    public SocketMessage take(int... ids) {
        synchronized (received) {
            for (int i = 0; i < received.size(); i++) {
                for (int id : ids) {
                    if (received.get(i).getMessageID() == id) {
                        return received.remove(i);
                    }
                }
            }
        }
        return null;
    }

    /** The ids of the frames received and not yet taken. */
    public List<Integer> ids() {
        List<Integer> ids = new ArrayList<Integer>();
        synchronized (received) {
            for (SocketMessage m : received) {
                ids.add(m.getMessageID());
            }
        }
        return ids;
    }

    public void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }

    /**
     * Logs the user in through the app's LoginActivity as a person would, builds the MainActivity it opens,
     * starts the push service and waits for the socket login (12001).
     */
    public static MainActivity logInThroughApp(AppTest test, String name) throws Exception {
        BaseApplication.app.logout();
        test.runStartedServices();
        final AppTest.LoginWatch login = new AppTest.LoginWatch();
        MainActivity main = AppTest.logInAndOpenMain(name, PASSWORD);
        login.await(test);
        Account account = AccountManager.getInstance().getLoginAccount();
        assertEquals(name, account.getNickname());
        return main;
    }
}
