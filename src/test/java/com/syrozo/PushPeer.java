package com.syrozo;

import com.syrozo.util.Encrypt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * A second user for the chat tests: logs in over HTTP like the app (/user/login type 0) and holds a push socket
 * connection of its own, speaking the frames (4-byte id, gzip and encrypted flags, 4-byte length, JSON body).
 */
public class PushPeer implements AutoCloseable {

    public static class Frame {
        public final int id;
        public final JSONObject body;

        Frame(int id, JSONObject body) {
            this.id = id;
            this.body = body;
        }
    }

    public final int uid;
    public final String key;
    private final Socket socket;
    private final DataOutputStream out;
    private final List<Frame> frames = new ArrayList<Frame>();

    private PushPeer(int uid, String key) throws Exception {
        this.uid = uid;
        this.key = key;
        socket = new Socket("session.chat-host.example", 21001);
        out = new DataOutputStream(socket.getOutputStream());
        Thread reader = new Thread(() -> {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int id = in.readInt();
                    in.readByte();
                    in.readByte();
                    byte[] b = new byte[in.readInt()];
                    in.readFully(b);
                    String text = new String(b, StandardCharsets.UTF_8);
                    Frame frame = new Frame(id, text.startsWith("{") ? new JSONObject(text) : new JSONObject());
                    if (id == 11003 && frame.body.optInt("msgtype") == 1) {
                        // the receipt the app sends too, so the server does not push it again
                        send(11009, new JSONObject().put("msgid", frame.body.getInt("msgid")));
                    }
                    add(frame);
                }
            } catch (Exception e) {
                // closed
            }
        }, "push-peer");
        reader.setDaemon(true);
        reader.start();
    }

    /** HTTP login, then the socket login 11001 answered by 12001. */
    public static PushPeer login(String name, String password) throws Exception {
        JSONObject data = new JSONObject().put("type", "0").put("username", name)
                .put("password", Encrypt.md5((password + name).getBytes())).put("platform", "1");
        JSONObject user = new JSONObject(post("http://sdk2.app.example/user/login", data));
        PushPeer peer = new PushPeer(user.getInt("uid"), user.getString("key"));
        peer.send(11001, new JSONObject().put("key", peer.key));
        peer.await(12001);
        return peer;
    }

    static String post(String url, JSONObject data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("key=0&data=" + URLEncoder.encode(data.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return IOUtils.toString(in, "UTF-8");
        }
    }

    /** The bytes a URL serves (e.g. an uploaded attachment). */
    public static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return IOUtils.toByteArray(in);
        }
    }

    public void send(int id, JSONObject body) throws Exception {
        byte[] b = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer frame = ByteBuffer.allocate(10 + b.length);
        frame.putInt(id).put((byte) 0).put((byte) 0).putInt(b.length).put(b);
        synchronized (out) {
            out.write(frame.array());
            out.flush();
        }
    }

    /** Sends a private message (11002) and returns the server's answer (12002 or 13002). */
    public Frame sendChat(int targetUid, int type, String content, String attachment) throws Exception {
        JSONObject body = new JSONObject().put("flag", System.currentTimeMillis()).put("msgtype", 1)
                .put("targetid", targetUid).put("type", type);
        if (content != null) {
            body.put("content", content);
        }
        if (attachment != null) {
            body.put("attachment", attachment);
        }
        send(11002, body);
        return await(12002, 13002);
    }

    private synchronized void add(Frame frame) {
        frames.add(frame);
    }

    /** Takes the oldest received frame with one of the ids, or null when none came yet. */
    public synchronized Frame take(int... ids) {
        for (Frame f : frames) {
            for (int id : ids) {
                if (f.id == id) {
                    frames.remove(f);
                    return f;
                }
            }
        }
        return null;
    }

    /** Waits (without running the app) for a frame with one of the ids; fails after 15 s. */
    public Frame await(int... ids) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        Frame f;
        while ((f = take(ids)) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("peer " + uid + ": no frame " + Arrays.toString(ids));
            }
            Thread.sleep(20);
        }
        return f;
    }

    @Override
    public void close() throws Exception {
        socket.close();
    }
}
