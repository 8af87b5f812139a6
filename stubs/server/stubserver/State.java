/*
 * Replacement server written for this app: the in-memory state shared by the HTTP server
 * (HttpServerStub) and the push socket (PushServerStub). Operator content is loaded from the data
 * file at start; whatever users do changes this state and is lost when the JVM ends.
 * Callers hold the State lock (synchronized (state)) while they read or change it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

public class State {

    public static class User {
        public int uid;
        public String username;
        public String password;
        public String third;
        public JsonObject profile = new JsonObject();
        public JsonArray honors = new JsonArray();
        public Set<Integer> follows = new LinkedHashSet<>();
        public int coin, flower, handclap;
        public int newFans;
        /** seconds a session key of this user lives; 0: the data file's keyLifetimeSeconds */
        public int keyLifetime;
        public List<JsonObject> prizes = new ArrayList<>();
        public List<JsonObject> gifts = new ArrayList<>();
        public List<JsonObject> contacts = new ArrayList<>();
        public List<JsonObject> topRecords = new ArrayList<>();
        public String setid, devicetoken;
    }

    public static class Session {
        public String key;
        public int uid;
        public long expires;
    }

    public static class Group {
        public int id, uid, maxnum;
        public String name, icon;
        public Set<Integer> members = new LinkedHashSet<>();
    }

    public static class Order {
        public String orderId, item, money;
        public int uid;
    }

    public final JsonObject data;
    public final long startTime = System.currentTimeMillis();
    public final String fileBase;
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    public final Map<Integer, Group> groups = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    /** periods -> uid -> ExamResultBean JSON */
    public final Map<String, Map<Integer, JsonObject>> examResults = new HashMap<>();
    /** record id -> uids who praised it */
    public final Map<Integer, Set<Integer>> praises = new HashMap<>();
    public final byte[] png;
    public PushServerStub push;
    private int nextUid = 30001;
    private int nextId = 1;

    public State(String dataPath) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(dataPath), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        fileBase = str(data, "fileBase");
        png = makePng();
        for (JsonElement e : arr(data, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(num(o, "uid", 0), str(o, "username"), str(o, "password"), o);
            nextUid = Math.max(nextUid, u.uid + 1);
        }
        for (JsonElement e : arr(data, "groups")) {
            JsonObject o = e.getAsJsonObject();
            Group g = new Group();
            g.id = num(o, "id", 0);
            g.uid = num(o, "uid", 0);
            g.maxnum = num(o, "maxnum", 50);
            g.name = str(o, "name");
            g.icon = str(o, "icon");
            for (JsonElement m : arr(o, "members")) {
                g.members.add(m.getAsInt());
            }
            groups.put(g.id, g);
        }
    }

    /** Creates a user from the data file entry, or from "newUser" when o is a sign-up's own fields. */
    public User newUser(int uid, String username, String password, JsonObject o) {
        JsonObject defaults = obj(data, "newUser");
        User u = new User();
        u.uid = uid > 0 ? uid : nextUid++;
        u.username = username;
        u.password = password;
        for (String k : new String[] {"nickname", "info", "contact", "birth", "avatar", "province", "city"}) {
            String v = o.has(k) ? str(o, k) : str(defaults, k);
            u.profile.addProperty(k, v == null ? "" : v);
        }
        if (u.profile.get("nickname").getAsString().isEmpty()) {
            u.profile.addProperty("nickname", username);
        }
        for (String k : new String[] {"vip", "sex", "age", "score"}) {
            u.profile.addProperty(k, num(o.has(k) ? o : defaults, k, 0));
        }
        JsonObject src = o.has("coin") ? o : defaults;
        u.coin = num(src, "coin", 0);
        u.flower = num(src, "flower", 0);
        u.handclap = num(src, "handclap", 0);
        u.keyLifetime = num(o, "keyLifetimeSeconds", 0);
        u.honors = (o.has("honors") ? arr(o, "honors") : arr(defaults, "honors")).deepCopy();
        for (JsonElement e : arr(o.has("prizes") ? o : defaults, "prizes")) {
            u.prizes.add(item(e.getAsJsonObject()));
        }
        for (JsonElement e : arr(o.has("gifts") ? o : defaults, "gifts")) {
            u.gifts.add(item(e.getAsJsonObject()));
        }
        for (JsonElement e : arr(o, "topRecords")) {
            u.topRecords.add(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : arr(o, "follows")) {
            u.follows.add(e.getAsInt());
        }
        users.put(u.uid, u);
        return u;
    }

    /** An ItemBean for a user, its id unique, times filled in from the server start when absent. */
    private JsonObject item(JsonObject o) {
        JsonObject it = o.deepCopy();
        it.addProperty("id", nextId());
        long day = 24L * 3600 * 1000;
        if (!it.has("create_time")) {
            it.addProperty("create_time", startTime);
        }
        if (!it.has("send_start_time")) {
            it.addProperty("send_start_time", startTime);
        }
        if (!it.has("send_finish_time")) {
            it.addProperty("send_finish_time", startTime + 7 * day);
        }
        return it;
    }

    public synchronized int nextId() {
        return nextId++;
    }

    public User userByName(String username) {
        for (User u : users.values()) {
            if (username != null && username.equalsIgnoreCase(u.username)) {
                return u;
            }
        }
        return null;
    }

    public Session newSession(int uid) {
        Session s = new Session();
        s.key = UUID.randomUUID().toString().replace("-", "");
        s.uid = uid;
        User u = users.get(uid);
        s.expires = System.currentTimeMillis() + 1000L * (u != null && u.keyLifetime > 0 ? u.keyLifetime : num(data, "keyLifetimeSeconds", 86400));
        sessions.put(s.key, s);
        return s;
    }

    /** The session of a key, or null for an unknown key (a visitor's random number). */
    public Session session(String key) {
        return key == null ? null : sessions.get(key);
    }

    public static boolean expired(Session s) {
        return System.currentTimeMillis() > s.expires;
    }

    /** The user a key belongs to while the key is valid, else null. */
    public User caller(String key) {
        Session s = session(key);
        return s == null || expired(s) ? null : users.get(s.uid);
    }

    public int fans(User u) {
        int n = 0;
        for (User o : users.values()) {
            if (o.follows.contains(u.uid)) {
                n++;
            }
        }
        return n;
    }

    /** The UserBean JSON of a user, with the level worked out from the score. */
    public JsonObject userJson(User u) {
        JsonObject j = new JsonObject();
        j.addProperty("uid", u.uid);
        j.addProperty("username", u.username);
        for (Map.Entry<String, JsonElement> e : u.profile.entrySet()) {
            j.add(e.getKey(), e.getValue());
        }
        j.addProperty("fansNum", fans(u));
        j.addProperty("listenNum", u.follows.size());
        int score = u.profile.get("score").getAsInt();
        JsonObject level = null;
        JsonObject next = null;
        for (JsonElement e : arr(data, "levels")) {
            JsonObject l = e.getAsJsonObject();
            if (num(l, "score", 0) <= score) {
                level = l;
                next = null;
            } else if (next == null) {
                next = l;
            }
        }
        j.addProperty("level", level == null ? 0 : num(level, "level", 0));
        j.addProperty("levelName", level == null ? "" : str(level, "name"));
        j.addProperty("levelImg", level == null ? "" : str(level, "img"));
        int current = level == null ? 0 : num(level, "score", 0);
        j.addProperty("currentLevelScore", current);
        j.addProperty("nextLevelScore", next == null ? current + 1000 : num(next, "score", 0));
        j.add("honors", u.honors.deepCopy());
        return j;
    }

    public String storeFile(String ext, byte[] bytes) {
        String name = "u" + nextId() + (ext == null ? "" : ext);
        files.put("/files/" + name, bytes);
        return fileBase + "/files/" + name;
    }

    private static byte[] makePng() throws IOException {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                img.setRGB(x, y, 0xFF88AA);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // Lenient readers: the app sends most numbers as JSON strings.

    public static int num(JsonObject o, String k, int def) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(o.get(k).getAsString().trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).getAsString();
    }

    public static JsonArray arr(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    public static JsonObject obj(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
    }
}
