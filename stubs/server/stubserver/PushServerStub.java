/*
 * Replacement server written for this app: the push socket ("session" server) on 127.0.0.1:21001.
 * Frames both ways: 4-byte message id, gzip flag byte, encrypted flag byte, 4-byte body length
 * (integers big-endian), then the UTF-8 JSON body. Each frame is written whole. Users, session keys,
 * groups and item stock are the HTTP server's (shared State); square rooms, notices, topic tips and
 * trigger words come from the data file's "rooms".
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.State.arr;
import static stubserver.State.num;
import static stubserver.State.str;

public class PushServerStub {

    public static final int PORT = 21001;
    public static final int NEW_FANS = 11019;

    /** One client connection; uid 0 until a successful 11001 (a visitor). */
    private class Conn {
        final Socket socket;
        final OutputStream out;
        int uid;
        State.Session session;
        int room;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send(int id, JsonObject body) {
            byte[] b = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
            ByteBuffer frame = ByteBuffer.allocate(10 + b.length);
            frame.putInt(id).put((byte) 0).put((byte) 0).putInt(b.length).put(b);
            try {
                synchronized (this) {
                    out.write(frame.array());
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private final State state;
    private final Map<Integer, Conn> online = new HashMap<>();
    private final Map<Integer, Set<Conn>> rooms = new LinkedHashMap<>();
    /** msgid -> private-chat push (11003 body) not yet confirmed by 11009 */
    private final Map<Integer, JsonObject> unconfirmed = new LinkedHashMap<>();
    private int nextMsgId = 1;

    public PushServerStub(State state) {
        this.state = state;
        for (JsonElement e : arr(state.data, "rooms")) {
            rooms.put(num(e.getAsJsonObject(), "id", 0), new LinkedHashSet<>());
        }
    }

    public void start() throws IOException {
        ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    s.setTcpNoDelay(true);
                    Conn c = new Conn(s);
                    Thread reader = new Thread(() -> serve(c), "push-" + s.getPort());
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, "push-accept");
        t.start();
    }

    /** Sends a push to a user's live connection, if any (used by the HTTP side, e.g. 11019). */
    public void sendToUser(int uid, int id, JsonObject body) {
        synchronized (state) {
            Conn c = online.get(uid);
            if (c != null) {
                c.send(id, body);
            }
        }
    }

    private void serve(Conn c) {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            while (true) {
                int id = in.readInt();
                in.readByte();
                in.readByte();
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                String text = new String(b, StandardCharsets.UTF_8).trim();
                JsonObject body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
                synchronized (state) {
                    command(c, id, body);
                }
            }
        } catch (IOException | RuntimeException e) {
            synchronized (state) {
                logout(c);
                leaveRoom(c);
            }
            c.close();
        }
    }

    private void command(Conn c, int id, JsonObject body) {
        if (id == 11001) {
            login(c, str(body, "key"));
            return;
        }
        if (c.uid != 0 && State.expired(c.session)) {
            logout(c);
            c.send(11008, null);
            return;
        }
        if (c.uid == 0 && id != 11010 && id != 11011) {
            c.send(11006, null);
            return;
        }
        switch (id) {
            case 11004:
                c.send(12004, null);
                break;
            case 11002:
                chat(c, body);
                break;
            case 11009: {
                JsonObject push = unconfirmed.get(num(body, "msgid", 0));
                if (push != null && push.getAsJsonObject("target").get("uid").getAsInt() == c.uid) {
                    unconfirmed.remove(num(body, "msgid", 0));
                }
                break;
            }
            case 11010:
                enterSquare(c);
                break;
            case 11011:
                if (c.room != 0 && c.room == num(body, "roomid", 0)) {
                    leaveRoom(c);
                    c.send(12011, null);
                } else {
                    c.send(13011, null);
                }
                break;
            case 11017: {
                if (c.room == 0) {
                    c.send(11014, null);
                    break;
                }
                JsonObject share = new JsonObject();
                share.add("user", state.userJson(state.users.get(c.uid)));
                share.addProperty("awardid", num(body, "awardid", 0));
                share.addProperty("awardspeak", str(body, "awardspeak"));
                share.addProperty("triggerword", str(room(c.room), "triggerword"));
                for (Conn o : rooms.get(c.room)) {
                    if (o != c) {
                        o.send(11018, share);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private void login(Conn c, String key) {
        State.Session s = state.session(key);
        if (s == null || state.users.get(s.uid) == null) {
            c.send(13001, null);
            return;
        }
        if (State.expired(s)) {
            logout(c);
            c.send(11008, null);
            return;
        }
        Conn old = online.get(s.uid);
        if (old != null && old != c) {
            old.send(11020, null);
            logout(old);
            leaveRoom(old);
        }
        c.uid = s.uid;
        c.session = s;
        online.put(s.uid, c);
        c.send(12001, null);
        for (JsonObject push : unconfirmed.values()) {
            if (push.getAsJsonObject("target").get("uid").getAsInt() == c.uid) {
                c.send(11003, push.getAsJsonObject("body"));
            }
        }
    }

    private void logout(Conn c) {
        if (c.uid != 0 && online.get(c.uid) == c) {
            online.remove(c.uid);
        }
        c.uid = 0;
        c.session = null;
    }

    private void chat(Conn c, JsonObject req) {
        State.User me = state.users.get(c.uid);
        int type = num(req, "type", 0);
        int msgtype = num(req, "msgtype", 0);
        int target = num(req, "targetid", 0);
        JsonObject reply = new JsonObject();
        reply.add("flag", req.get("flag"));
        reply.addProperty("type", type);
        reply.addProperty("targetid", target);
        List<Conn> to = new ArrayList<>();
        int error = 0;
        if (msgtype == 1 && state.users.get(target) == null) {
            error = -100;
        } else if (msgtype == 2) {
            State.Group g = state.groups.get(target);
            if (g == null || !g.members.contains(c.uid)) {
                error = -200;
            } else {
                for (int uid : g.members) {
                    if (uid != c.uid && online.get(uid) != null) {
                        to.add(online.get(uid));
                    }
                }
            }
        } else if (msgtype == 3) {
            if (c.room == 0 || c.room != target) {
                c.send(11014, null);
                error = -500;
            } else {
                for (Conn o : rooms.get(c.room)) {
                    if (o != c) {
                        to.add(o);
                    }
                }
            }
        } else if (msgtype != 1) {
            error = -100;
        }
        if (error == 0 && type == 7) {
            error = me.flower > 0 ? 0 : -300;
        } else if (error == 0 && type == 6) {
            error = me.handclap > 0 ? 0 : -400;
        }
        if (error != 0) {
            reply.addProperty("error", error);
            c.send(13002, reply);
            return;
        }
        if (type == 7) {
            me.flower--;
        } else if (type == 6) {
            me.handclap--;
        }
        int msgid = nextMsgId++;
        JsonObject push = message(msgid, me, msgtype, type, target, str(req, "content"), str(req, "attachment"));
        reply.addProperty("msgid", msgid);
        c.send(12002, reply);
        if (msgtype == 1) {
            JsonObject pending = new JsonObject();
            JsonObject t = new JsonObject();
            t.addProperty("uid", target);
            pending.add("target", t);
            pending.add("body", push);
            unconfirmed.put(msgid, pending);
            if (online.get(target) != null && target != c.uid) {
                to.add(online.get(target));
            }
        }
        for (Conn o : to) {
            o.send(11003, push);
        }
        if (msgtype == 3 && type == 1) {
            trigger(c, me, str(req, "content"));
        }
    }

    private JsonObject message(int msgid, State.User from, int msgtype, int type, int target, String content, String attachment) {
        JsonObject push = new JsonObject();
        push.addProperty("msgid", msgid);
        push.addProperty("msgtype", msgtype);
        push.addProperty("type", type);
        push.add("user", state.userJson(from));
        push.addProperty("targetid", target);
        if (content != null) {
            push.addProperty("content", content);
        }
        if (attachment != null) {
            push.addProperty("attachment", attachment);
        }
        push.addProperty("datetime", System.currentTimeMillis());
        return push;
    }

    /** A square text holding the room's trigger word wins the room's award card. */
    private void trigger(Conn c, State.User me, String content) {
        JsonObject room = room(c.room);
        String word = str(room, "triggerword");
        if (word == null || word.isEmpty() || content == null || !content.contains(word)) {
            return;
        }
        JsonObject card = new JsonObject();
        card.add("user", state.userJson(me));
        card.addProperty("awardid", num(room, "awardid", 0));
        card.addProperty("triggerword", word);
        c.send(11016, card);
        State.User system = state.users.get(114);
        String notice = str(room, "cardNotice");
        if (system != null && notice != null) {
            JsonObject push = message(nextMsgId++, system, 3, 1, c.room,
                    String.format(notice, me.profile.get("nickname").getAsString()), null);
            for (Conn o : rooms.get(c.room)) {
                o.send(11003, push);
            }
        }
    }

    private void enterSquare(Conn c) {
        leaveRoom(c);
        for (JsonElement e : arr(state.data, "rooms")) {
            JsonObject room = e.getAsJsonObject();
            Set<Conn> members = rooms.get(num(room, "id", 0));
            if (members.size() < num(room, "capacity", 100)) {
                members.add(c);
                c.room = num(room, "id", 0);
                JsonObject ok = new JsonObject();
                ok.addProperty("roomid", c.room);
                c.send(12010, ok);
                for (JsonElement n : arr(room, "notices")) {
                    c.send(11012, n.getAsJsonObject());
                }
                for (JsonElement t : arr(room, "topics")) {
                    c.send(11013, t.getAsJsonObject());
                }
                return;
            }
        }
        c.send(13010, null);
    }

    private void leaveRoom(Conn c) {
        if (c.room != 0) {
            rooms.get(c.room).remove(c);
            c.room = 0;
        }
    }

    private JsonObject room(int id) {
        for (JsonElement e : arr(state.data, "rooms")) {
            if (num(e.getAsJsonObject(), "id", 0) == id) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }
}
