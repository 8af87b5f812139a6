/*
 * Replacement server written for this app: the HTTP side on 127.0.0.1:80. Hosts are told apart by
 * the Host header: main (sdk2), SNS (snsbiz), HD (hd), Pay (pay) and the file hosts. Business calls
 * are form POSTs of sign, key, ver and data (JSON); sign is not checked, key names the caller. Every
 * reply is HTTP 200 with JSON, status 200 meaning success. Uploads are multipart and answer
 * {"url": ...}; GET serves uploaded files, images (/img/...) and game packages (/apk/...).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import static stubserver.State.arr;
import static stubserver.State.num;
import static stubserver.State.obj;
import static stubserver.State.str;

public class HttpServerStub implements HttpHandler {

    private final State state;

    public HttpServerStub(State state) {
        this.state = state;
    }

    public void start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase().replaceAll(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path);
                return;
            }
            JsonObject reply;
            if (path.equals("/file/upload")) {
                reply = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
            } else {
                Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
                String text = form.get("data");
                JsonObject data = text == null || text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                String key = form.get("key");
                synchronized (state) {
                    if (host.endsWith("sdk2.app.example")) {
                        reply = main(path, key, data);
                    } else if (host.endsWith("snsbiz.app.example")) {
                        reply = sns(path, key, data);
                    } else if (host.endsWith("hd.app.example")) {
                        reply = hd(path, key, data);
                    } else if (host.equals("pay.app.example")) {
                        reply = pay(path, key, data);
                    } else {
                        reply = null;
                    }
                }
                if (reply == null) {
                    reply = fail(404, "unknown path " + host + path);
                }
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8", fail(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- main server: /user/*

    private JsonObject main(String path, String key, JsonObject d) {
        State.User me = state.caller(key);
        switch (path) {
            case "/user/login": {
                if (num(d, "type", 0) == 1) {
                    State.Session s = state.session(key);
                    if (s == null || s.uid != num(d, "uid", 0)) {
                        return fail(401, "请重新登录");
                    }
                    if (State.expired(s)) {
                        return fail(402, "登录已过期，请重新登录");
                    }
                    return login(state.users.get(s.uid), s);
                }
                State.User u = state.userByName(str(d, "username"));
                if (u == null || u.password == null || !u.password.equalsIgnoreCase(str(d, "password"))) {
                    return fail(401, "用户名或密码错误");
                }
                return login(u, state.newSession(u.uid));
            }
            case "/user/register": {
                String name = str(d, "username");
                if (name == null || name.trim().isEmpty() || str(d, "password") == null) {
                    return fail(400, "请输入用户名和密码");
                }
                if (state.userByName(name) != null) {
                    return fail(409, "用户名已存在");
                }
                JsonObject fields = new JsonObject();
                fields.addProperty("nickname", str(d, "nickname"));
                fields.addProperty("sex", num(d, "sex", 0));
                State.User u = state.newUser(0, name, str(d, "password"), fields);
                u.setid = str(d, "setid");
                return login(u, state.newSession(u.uid));
            }
            case "/user/thirdlogin": {
                String third = str(d, "thirdplatform") + ":" + str(d, "id");
                State.User u = null;
                for (State.User o : state.users.values()) {
                    if (third.equals(o.third)) {
                        u = o;
                    }
                }
                if (u == null) {
                    JsonObject fields = new JsonObject();
                    fields.addProperty("nickname", str(d, "nickname"));
                    fields.addProperty("sex", num(d, "sex", 0));
                    if (str(d, "avatar") != null && !str(d, "avatar").isEmpty()) {
                        fields.addProperty("avatar", str(d, "avatar"));
                    }
                    u = state.newUser(0, str(d, "thirdplatform") + "_" + str(d, "id"), null, fields);
                    u.third = third;
                }
                return login(u, state.newSession(u.uid));
            }
            case "/user/bindDevice": {
                State.User u = state.users.get(num(d, "uid", 0));
                if (u == null) {
                    return fail(404, "用户不存在");
                }
                u.setid = str(d, "setid");
                u.devicetoken = str(d, "devicetoken");
                return ok();
            }
            case "/user/info": {
                State.User u = state.users.get(num(d, "uid", 0));
                if (u == null) {
                    return fail(404, "用户不存在");
                }
                JsonObject r = ok();
                r.add("user", state.userJson(u));
                return r;
            }
            case "/user/modifyUsermsg": {
                if (me == null || me.uid != num(d, "uid", 0)) {
                    return fail(401, "请重新登录");
                }
                String nickname = str(d, "nickname");
                if (nickname == null || nickname.trim().isEmpty()) {
                    return fail(400, "昵称不能为空");
                }
                me.profile.addProperty("nickname", nickname);
                me.profile.addProperty("sex", num(d, "sex", 0));
                return ok();
            }
            case "/user/modifyPassword": {
                if (me == null || me.uid != num(d, "uid", 0)) {
                    return fail(401, "请重新登录");
                }
                if (me.password == null || !me.password.equalsIgnoreCase(str(d, "oldpassword"))) {
                    return fail(403, "原密码错误");
                }
                me.password = str(d, "newpassword");
                return ok();
            }
            case "/user/modifyAvatar": {
                if (me == null || me.uid != num(d, "uid", 0)) {
                    return fail(401, "请重新登录");
                }
                me.profile.addProperty("avatar", str(d, "avatar"));
                return ok();
            }
            case "/user/myitem": {
                State.User u = state.users.get(num(d, "uid", 0));
                if (u == null) {
                    return fail(404, "用户不存在");
                }
                JsonObject r = ok();
                r.addProperty("coin", u.coin);
                r.addProperty("flower", u.flower);
                r.addProperty("handclap", u.handclap);
                return r;
            }
            default:
                return null;
        }
    }

    private JsonObject login(State.User u, State.Session s) {
        JsonObject r = ok();
        r.add("user", state.userJson(u));
        r.addProperty("key", s.key);
        r.addProperty("uid", u.uid);
        r.addProperty("servertime", System.currentTimeMillis());
        r.addProperty("sessionhost", "session.chat-host.example");
        r.addProperty("sessionport", PushServerStub.PORT);
        return r;
    }

    // ---- SNS server: /friend/*, /attention/*, /group/*

    private JsonObject sns(String path, String key, JsonObject d) {
        State.User me = state.caller(key);
        if (me == null) {
            return fail(401, "请先登录");
        }
        switch (path) {
            case "/attention/count": {
                JsonObject r = ok();
                r.addProperty("fans", state.fans(me));
                r.addProperty("attention", me.follows.size());
                return r;
            }
            case "/friend/isFriend": {
                JsonObject r = ok();
                r.addProperty("isfriend", me.follows.contains(num(d, "fuid", 0)) ? 1 : 0);
                return r;
            }
            case "/friend/add": {
                State.User f = state.users.get(num(d, "fuid", 0));
                if (f == null || f == me) {
                    return fail(404, "用户不存在");
                }
                if (me.follows.add(f.uid)) {
                    f.newFans++;
                    JsonObject push = new JsonObject();
                    push.addProperty("num", f.newFans);
                    state.push.sendToUser(f.uid, PushServerStub.NEW_FANS, push);
                }
                return ok();
            }
            case "/friend/del":
                me.follows.remove(num(d, "fuid", 0));
                return ok();
            case "/friend/list": {
                List<State.User> list = new ArrayList<>();
                for (int uid : me.follows) {
                    list.add(state.users.get(uid));
                }
                return friends(list, 1, Integer.MAX_VALUE);
            }
            case "/attention/list": {
                List<State.User> list = new ArrayList<>();
                for (int uid : me.follows) {
                    list.add(state.users.get(uid));
                }
                return friends(list, num(d, "pageno", 1), num(d, "pagesize", 20));
            }
            case "/attention/myList": {
                List<State.User> list = new ArrayList<>();
                for (State.User u : state.users.values()) {
                    if (u.follows.contains(me.uid)) {
                        list.add(u);
                    }
                }
                me.newFans = 0;
                return friends(list, num(d, "pageno", 1), num(d, "pagesize", 20));
            }
            case "/group/join": {
                int owner = num(d, "uid", 0);
                State.Group g = null;
                if (num(d, "groupid", 0) == -1) {
                    for (State.Group o : state.groups.values()) {
                        if (o.uid == owner && o.members.contains(me.uid)) {
                            g = o;
                        }
                    }
                    for (State.Group o : state.groups.values()) {
                        if (g == null && o.uid == owner && o.members.size() < o.maxnum) {
                            g = o;
                        }
                    }
                    if (g == null) {
                        return fail(6006, "同萌已满");
                    }
                } else {
                    g = state.groups.get(num(d, "groupid", 0));
                    if (g == null) {
                        return fail(404, "同萌不存在");
                    }
                }
                if (!g.members.contains(me.uid)) {
                    if (g.members.size() >= g.maxnum) {
                        return fail(6006, "同萌已满");
                    }
                    if (myGroups(me).size() >= num(state.data, "maxJoinedGroups", 5)) {
                        JsonObject r = fail(6007, "加入的同萌已达上限");
                        r.addProperty("error", 6007);
                        return r;
                    }
                    g.members.add(me.uid);
                }
                JsonObject r = ok();
                r.add("group", group(g));
                return r;
            }
            case "/group/exit": {
                State.Group g = state.groups.get(num(d, "groupid", 0));
                if (g == null || !g.members.remove(me.uid)) {
                    return fail(404, "未加入该同萌");
                }
                return ok();
            }
            case "/group/list": {
                List<State.Group> list = new ArrayList<>();
                for (State.Group g : state.groups.values()) {
                    if (g.uid == num(d, "uid", 0)) {
                        list.add(g);
                    }
                }
                return groups(list, num(d, "pageno", 1), num(d, "pagesize", 20));
            }
            case "/group/info": {
                State.Group g = state.groups.get(num(d, "groupid", 0));
                if (g == null) {
                    return fail(404, "同萌不存在");
                }
                JsonObject r = ok();
                r.add("group", group(g));
                return r;
            }
            case "/group/userList": {
                State.Group g = state.groups.get(num(d, "groupid", 0));
                if (g == null) {
                    return fail(404, "同萌不存在");
                }
                int pageno = num(d, "pageno", 1);
                int pagesize = num(d, "pagesize", 20);
                JsonArray users = new JsonArray();
                for (int uid : page(new ArrayList<>(g.members), pageno, pagesize)) {
                    users.add(state.userJson(state.users.get(uid)));
                }
                JsonObject r = ok();
                r.addProperty("amount", g.members.size());
                r.addProperty("pageno", pageno);
                r.addProperty("pagesize", pagesize);
                r.addProperty("usernum", g.members.size());
                r.add("users", users);
                return r;
            }
            case "/group/isJoin": {
                JsonObject r = ok();
                int owner = num(d, "uid", 0);
                r.addProperty("uid", owner);
                for (State.Group g : myGroups(me)) {
                    if (g.uid == owner) {
                        r.add("group", group(g));
                        r.addProperty("id", g.id);
                        r.addProperty("name", g.name);
                        r.addProperty("icon", g.icon);
                        break;
                    }
                }
                return r;
            }
            case "/group/mylist": {
                List<State.Group> mine = myGroups(me);
                return groups(mine, 1, Math.max(mine.size(), 1));
            }
            default:
                return null;
        }
    }

    private JsonObject friends(List<State.User> list, int pageno, int pagesize) {
        JsonArray users = new JsonArray();
        for (State.User u : page(list, pageno, pagesize)) {
            JsonObject f = new JsonObject();
            f.addProperty("uid", u.uid);
            f.add("nickname", u.profile.get("nickname"));
            f.add("honors", u.honors.deepCopy());
            f.add("sex", u.profile.get("sex"));
            f.add("age", u.profile.get("age"));
            f.add("avatar", u.profile.get("avatar"));
            f.add("vip", u.profile.get("vip"));
            users.add(f);
        }
        JsonObject r = ok();
        r.add("users", users);
        return r;
    }

    private List<State.Group> myGroups(State.User me) {
        List<State.Group> list = new ArrayList<>();
        for (State.Group g : state.groups.values()) {
            if (g.members.contains(me.uid)) {
                list.add(g);
            }
        }
        return list;
    }

    private JsonObject group(State.Group g) {
        JsonObject j = new JsonObject();
        j.addProperty("id", g.id);
        j.addProperty("status", g.members.size() >= g.maxnum ? 1 : 0);
        j.addProperty("maxnum", g.maxnum);
        j.addProperty("name", g.name);
        j.addProperty("icon", g.icon);
        j.addProperty("num", g.members.size());
        j.addProperty("uid", g.uid);
        return j;
    }

    private JsonObject groups(List<State.Group> list, int pageno, int pagesize) {
        JsonArray arr = new JsonArray();
        int users = 0;
        for (State.Group g : list) {
            users += g.members.size();
        }
        for (State.Group g : page(list, pageno, pagesize)) {
            arr.add(group(g));
        }
        JsonObject r = ok();
        r.add("groups", arr);
        r.addProperty("amount", list.size());
        r.addProperty("pageno", pageno);
        r.addProperty("pagesize", pagesize);
        r.addProperty("usernum", users);
        return r;
    }

    // ---- HD server: /main/*, /program/*, /topic/*, /honor/*, /item/*, /family/*, /exam/*, /game/*

    private JsonObject hd(String path, String key, JsonObject d) {
        State.User me = state.caller(key);
        JsonObject data = state.data;
        switch (path) {
            case "/main/fans": {
                JsonArray list = arr(data, "hotTopics").deepCopy();
                for (JsonElement e : list) {
                    JsonObject t = e.getAsJsonObject();
                    int n = 0;
                    for (State.Group g : state.groups.values()) {
                        n += g.uid == num(t, "uid", 0) ? g.members.size() : 0;
                    }
                    t.addProperty("user_num", n);
                }
                return ok("fansList", list);
            }
            case "/main/friends":
                return ok("friendsList", withUsers(arr(data, "hotUsers")));
            case "/main/uiconfig": {
                JsonObject r = ok();
                r.add("hotList", obj(data, "uiconfig").get("hotList"));
                r.add("funList", obj(data, "uiconfig").get("funList"));
                return r;
            }
            case "/main/myTopRecord": {
                State.User u = state.users.get(num(d, "uid", 0));
                if (u == null) {
                    return fail(404, "用户不存在");
                }
                JsonArray list = new JsonArray();
                for (JsonObject rec : u.topRecords) {
                    JsonObject c = rec.deepCopy();
                    c.addProperty("praise", me != null && praisers(num(rec, "id", 0)).contains(me.uid) ? 1 : 0);
                    list.add(c);
                }
                return ok("myRecords", list);
            }
            case "/main/posterPraise": {
                if (me == null) {
                    return fail(401, "请先登录");
                }
                boolean found = false;
                for (State.User u : state.users.values()) {
                    found |= find(u.topRecords, num(d, "id", 0)) != null;
                }
                JsonObject r = ok();
                r.addProperty("flag", found && praisers(num(d, "id", 0)).add(me.uid) ? 1 : 0);
                return r;
            }
            case "/honor/addHonor": {
                if (me == null || me.uid != num(d, "uid", 0)) {
                    return fail(401, "请先登录");
                }
                int flag = 0;
                for (JsonElement e : me.honors) {
                    if (e.getAsJsonObject().get("name").getAsString().equals(str(d, "name"))) {
                        e.getAsJsonObject().addProperty("wear", num(d, "wear", 0));
                        flag = 1;
                    }
                }
                JsonObject r = ok();
                r.addProperty("flag", flag);
                return r;
            }
            case "/program/preview": {
                JsonObject p = programme(num(d, "id", 0));
                if (p == null) {
                    return fail(404, "节目不存在");
                }
                JsonObject r = ok();
                for (String k : new String[] {"title", "subTitle", "guests", "periods", "content", "cover", "videos", "stills"}) {
                    r.add(k, p.get(k));
                }
                return r;
            }
            case "/program/guest": {
                JsonObject p = programme(num(d, "id", 0));
                if (p == null) {
                    return fail(404, "节目不存在");
                }
                return ok("guests", arr(p, "guestList"));
            }
            case "/program/history": {
                JsonArray list = new JsonArray();
                for (JsonElement e : arr(data, "programmes")) {
                    JsonObject h = new JsonObject();
                    h.add("id", e.getAsJsonObject().get("id"));
                    h.add("periods", e.getAsJsonObject().get("periods"));
                    h.add("title", e.getAsJsonObject().get("title"));
                    list.add(h);
                }
                return ok("historys", list);
            }
            case "/program/addGuestViewNum":
                for (JsonElement p : arr(data, "programmes")) {
                    for (JsonElement g : arr(p.getAsJsonObject(), "guestList")) {
                        JsonObject guest = g.getAsJsonObject();
                        if (num(guest, "id", 0) == num(d, "id", -1)) {
                            guest.addProperty("userNum", num(guest, "userNum", 0) + 1);
                        }
                    }
                }
                return ok();
            case "/topic/banner":
                return ok("bannerList", arr(obj(data, "topic"), "bannerList"));
            case "/topic/starList":
                return ok("starList", arr(obj(data, "topic"), "starList"));
            case "/topic/topicList":
                return ok("topicList", arr(obj(data, "topic"), "topicList"));
            case "/topic/addTopicViewNum":
                for (JsonElement e : arr(obj(data, "topic"), "topicList")) {
                    JsonObject t = e.getAsJsonObject();
                    if (String.valueOf(str(t, "id")).equals(str(d, "id"))) {
                        t.addProperty("view_num", String.valueOf(num(t, "view_num", 0) + 1));
                    }
                }
                return ok();
            case "/item/userItem": {
                State.User u = state.users.get(num(d, "uid", 0));
                if (u == null) {
                    return fail(404, "用户不存在");
                }
                JsonArray list = new JsonArray();
                for (JsonObject it : page(num(d, "type", 1) == 2 ? u.gifts : u.prizes, num(d, "pagenum", 1), 20)) {
                    list.add(it);
                }
                JsonObject r = ok("itemList", list);
                r.add("user", state.userJson(u));
                return r;
            }
            case "/item/myContact": {
                State.User u = state.users.get(num(d, "uid", 0));
                if (u == null) {
                    return fail(404, "用户不存在");
                }
                JsonArray list = new JsonArray();
                for (JsonObject c : u.contacts) {
                    list.add(c);
                }
                return ok("list", list);
            }
            case "/item/addContact":
            case "/item/modifyContact":
            case "/item/deleteContact":
            case "/item/setDefaultContact":
            case "/item/returnItem":
            case "/item/getItem":
                if (me == null || me.uid != num(d, "uid", 0)) {
                    return fail(401, "请先登录");
                }
                return myItems(path, me, d);
            case "/family/list": {
                JsonArray list = new JsonArray();
                for (JsonElement e : arr(data, "families")) {
                    JsonObject f = e.getAsJsonObject().deepCopy();
                    f.remove("comments");
                    list.add(f);
                }
                return ok("list", list);
            }
            case "/family/starComment":
                for (JsonElement e : arr(data, "families")) {
                    JsonObject f = e.getAsJsonObject().deepCopy();
                    if (num(f, "id", 0) == num(d, "id", -1)) {
                        List<JsonElement> all = new ArrayList<>();
                        arr(f, "comments").forEach(all::add);
                        JsonArray list = new JsonArray();
                        page(all, num(d, "pagenum", 1), 20).forEach(list::add);
                        f.remove("comments");
                        JsonObject r = ok("comments", list);
                        r.add("star", f);
                        return r;
                    }
                }
                return fail(404, "明星不存在");
            case "/exam/fans":
                return ok("fansList", arr(data, "examFans"));
            case "/exam/friends":
                return ok("friendsList", withUsers(arr(data, "examFriends")));
            case "/exam/exam":
                return examInfo(me);
            case "/exam/result":
                return examResult(me, d);
            case "/exam/viewResult": {
                JsonObject res = me == null ? null : results(str(d, "periods")).get(me.uid);
                if (res == null) {
                    return fail(404, "还没有答题");
                }
                return result(res, str(d, "periods"), me);
            }
            case "/game/game":
                return ok("gameList", arr(data, "games"));
            case "/game/banner":
                return ok("data", arr(data, "gameBanners"));
            case "/game/addDownloadCount":
                for (JsonElement e : arr(data, "games")) {
                    JsonObject g = e.getAsJsonObject();
                    if (String.valueOf(str(g, "app_id")).equals(str(d, "appId"))) {
                        g.addProperty("download_count", String.valueOf(num(g, "download_count", 0) + 1));
                    }
                }
                return ok();
            default:
                return null;
        }
    }

    private java.util.Set<Integer> praisers(int recordId) {
        return state.praises.computeIfAbsent(recordId, k -> new java.util.HashSet<>());
    }

    /** Entries of the data file naming a user by uid get that user's UserBean as "user". */
    private JsonArray withUsers(JsonArray src) {
        JsonArray list = new JsonArray();
        for (JsonElement e : src) {
            JsonObject h = e.getAsJsonObject().deepCopy();
            State.User u = state.users.get(num(h, "uid", 0));
            h.remove("uid");
            if (u != null) {
                h.add("user", state.userJson(u));
            }
            list.add(h);
        }
        return list;
    }

    private JsonObject programme(int id) {
        JsonObject data = state.data;
        int wanted = id > 0 ? id : num(data, "currentProgramme", 0);
        for (JsonElement e : arr(data, "programmes")) {
            if (num(e.getAsJsonObject(), "id", 0) == wanted) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject myItems(String path, State.User me, JsonObject d) {
        int id = num(d, "id", -1);
        switch (path) {
            case "/item/addContact":
            case "/item/modifyContact": {
                JsonObject c = null;
                if (path.equals("/item/addContact")) {
                    c = new JsonObject();
                    c.addProperty("uid", me.uid);
                    c.addProperty("id", state.nextId());
                    c.addProperty("status", me.contacts.isEmpty() ? 1 : 0);
                    me.contacts.add(c);
                } else {
                    c = find(me.contacts, id);
                    if (c == null) {
                        return fail(404, "地址不存在");
                    }
                }
                for (String k : new String[] {"user_name", "mobile", "provice", "city", "county", "address", "zip", "qq"}) {
                    if (d.has(k)) {
                        c.addProperty(k, str(d, k));
                    }
                }
                return ok();
            }
            case "/item/deleteContact": {
                JsonObject c = find(me.contacts, id);
                if (c == null) {
                    return fail(404, "地址不存在");
                }
                me.contacts.remove(c);
                if (num(c, "status", 0) == 1 && !me.contacts.isEmpty()) {
                    me.contacts.get(0).addProperty("status", 1);
                }
                return ok();
            }
            case "/item/setDefaultContact": {
                if (find(me.contacts, id) == null) {
                    return fail(404, "地址不存在");
                }
                for (JsonObject c : me.contacts) {
                    c.addProperty("status", num(c, "id", 0) == id ? 1 : 0);
                }
                return ok();
            }
            case "/item/returnItem": {
                JsonObject gift = find(me.gifts, id);
                if (gift == null) {
                    return fail(404, "礼物不存在");
                }
                me.gifts.remove(gift);
                return ok();
            }
            default: {
                JsonObject prize = find(me.prizes, id);
                if (prize == null || num(prize, "status", 0) != 0) {
                    return fail(404, "奖品不可领取");
                }
                int type = num(prize, "type", 0);
                if ((type == 7 || type == 11) && me.contacts.isEmpty()) {
                    return fail(400, "请先填写收货地址");
                }
                prize.addProperty("status", 5);
                String item = str(prize, "item");
                int n = num(prize, "num", 1);
                if ("coin".equals(item)) {
                    me.coin += n;
                } else if ("flower".equals(item)) {
                    me.flower += n;
                } else if ("handclap".equals(item)) {
                    me.handclap += n;
                }
                return ok();
            }
        }
    }

    private static JsonObject find(List<JsonObject> list, int id) {
        for (JsonObject o : list) {
            if (num(o, "id", 0) == id) {
                return o;
            }
        }
        return null;
    }

    // ---- the quiz: one period in the data file, open on the listed week days between two times

    /** Days since the week's Monday (0 on Monday); the quiz's days count from 1 on Monday. */
    private static int daysSinceMonday(Calendar c) {
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private long[] examWindow() {
        JsonObject exam = obj(state.data, "exam");
        Calendar c = Calendar.getInstance();
        int day = daysSinceMonday(c) + 1;
        boolean today = false;
        for (JsonElement e : arr(exam, "days")) {
            today |= e.getAsInt() == day;
        }
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long midnight = c.getTimeInMillis();
        long start = midnight + 60000L * num(exam, "startMinute", 0);
        long end = midnight + 60000L * num(exam, "endMinute", 1440);
        long now = System.currentTimeMillis();
        return new long[] {start, end, today && now >= start && now < end ? 1 : 0};
    }

    private Map<Integer, JsonObject> results(String periods) {
        return state.examResults.computeIfAbsent(String.valueOf(periods), k -> new HashMap<>());
    }

    private JsonObject examInfo(State.User me) {
        JsonObject exam = obj(state.data, "exam");
        long[] w = examWindow();
        String periods = str(exam, "periods");
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(exam, "questions")) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            q.remove("answer");
            list.add(q);
        }
        JsonObject r = ok();
        r.addProperty("rule", str(exam, "rule"));
        r.addProperty("periods", periods);
        r.addProperty("startTime", w[0]);
        r.addProperty("endTime", w[1]);
        r.add("examList", list);
        r.addProperty("flag", w[2]);
        r.addProperty("userNum", results(periods).size());
        r.addProperty("answered", me != null && results(periods).containsKey(me.uid) ? 1 : 0);
        return r;
    }

    private JsonObject examResult(State.User me, JsonObject d) {
        JsonObject exam = obj(state.data, "exam");
        String periods = str(d, "periods");
        if (me == null) {
            return fail(401, "请先登录");
        }
        if (!String.valueOf(str(exam, "periods")).equals(periods) || examWindow()[2] != 1) {
            return fail(403, "还没到答题时间");
        }
        JsonObject res = results(periods).get(me.uid);
        if (res == null) {
            int correct = 0;
            for (JsonElement a : arr(d, "exams")) {
                for (JsonElement q : arr(exam, "questions")) {
                    if (num(q.getAsJsonObject(), "id", 0) == num(a.getAsJsonObject(), "id", -1)
                            && String.valueOf(str(q.getAsJsonObject(), "answer")).equalsIgnoreCase(str(a.getAsJsonObject(), "answen"))) {
                        correct++;
                    }
                }
            }
            res = new JsonObject();
            res.addProperty("time", System.currentTimeMillis());
            res.addProperty("score", correct * num(exam, "scorePerAnswer", 10));
            res.addProperty("point", correct * num(exam, "pointPerAnswer", 10));
            res.addProperty("flower", correct * num(exam, "flowerPerAnswer", 1));
            me.flower += res.get("flower").getAsInt();
            me.profile.addProperty("score", me.profile.get("score").getAsInt() + res.get("point").getAsInt());
            results(periods).put(me.uid, res);
        }
        return result(res, periods, me);
    }

    private JsonObject result(JsonObject res, String periods, State.User me) {
        int score = res.get("score").getAsInt();
        int others = 0;
        int beaten = 0;
        for (JsonObject o : results(periods).values()) {
            others += o == res ? 0 : 1;
            beaten += o.get("score").getAsInt() < score ? 1 : 0;
        }
        // this week's Monday, from today's quiz start (no answer is older than its day's start)
        Calendar week = Calendar.getInstance();
        week.setTimeInMillis(examWindow()[0]);
        week.add(Calendar.DAY_OF_MONTH, -daysSinceMonday(week));
        int weekScore = 0;
        for (Map<Integer, JsonObject> period : state.examResults.values()) {
            JsonObject mine = period.get(me.uid);
            weekScore += mine != null && mine.get("time").getAsLong() >= week.getTimeInMillis() ? mine.get("score").getAsInt() : 0;
        }
        JsonObject r = ok();
        r.add("point", res.get("point"));
        r.addProperty("score", score);
        r.addProperty("ranking", (others == 0 ? 0 : beaten * 100 / others) + "%");
        r.addProperty("week_score", weekScore);
        r.add("flower", res.get("flower"));
        return r;
    }

    // ---- Pay server: /pay/*

    private JsonObject pay(String path, String key, JsonObject d) {
        State.User me = state.caller(key);
        switch (path) {
            case "/pay/product": {
                JsonArray list = new JsonArray();
                for (JsonElement e : arr(state.data, "products")) {
                    if (num(e.getAsJsonObject(), "type", 0) == num(d, "type", 0)) {
                        list.add(e);
                    }
                }
                return ok("list", list);
            }
            case "/pay/initOrder": {
                String item = str(d, "item");
                if (me == null || me.uid != num(d, "uid", 0)) {
                    return fail(401, "请先登录");
                }
                if (!"coin".equals(item) && !"flower".equals(item) && !"handclap".equals(item)) {
                    return fail(400, "商品不存在");
                }
                State.Order o = new State.Order();
                o.orderId = "SO" + System.currentTimeMillis() + state.nextId();
                o.uid = me.uid;
                o.item = item;
                o.money = str(d, "money");
                state.orders.put(o.orderId, o);
                JsonObject r = ok();
                r.addProperty("orderId", o.orderId);
                r.addProperty("flag", 1);
                return r;
            }
            default:
                return null;
        }
    }

    // ---- files

    private JsonObject upload(String contentType, byte[] body) {
        String boundary = contentType == null ? null : contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        if (boundary == null || boundary.equals(contentType)) {
            return fail(400, "multipart expected");
        }
        String all = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        String name = null;
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            if (headers.contains("name=\"file\"")) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
                name = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
            }
        }
        if (file == null) {
            return fail(400, "no file");
        }
        String url;
        synchronized (state) {
            url = state.storeFile(name.contains(".") ? name.substring(name.lastIndexOf('.')) : "", file);
        }
        JsonObject r = ok();
        r.addProperty("url", url);
        return r;
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes;
        synchronized (state) {
            bytes = state.files.get(path);
        }
        if (bytes != null) {
            send(ex, 200, path.endsWith(".mp3") ? "audio/mpeg" : path.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
        } else if (path.startsWith("/img/")) {
            send(ex, 200, "image/png", state.png);
        } else if (path.startsWith("/apk/")) {
            send(ex, 200, "application/vnd.android.package-archive", ("package " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- helpers

    private static <T> List<T> page(List<T> list, int pageno, int pagesize) {
        int from = (int) Math.min(list.size(), (long) Math.max(pageno - 1, 0) * Math.max(pagesize, 1));
        int to = (int) Math.min(list.size(), (long) from + Math.max(pagesize, 1));
        return new ArrayList<>(list.subList(from, to));
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("status", 200);
        r.addProperty("error", 0);
        r.addProperty("errordesc", "");
        return r;
    }

    private static JsonObject ok(String name, JsonElement value) {
        JsonObject r = ok();
        r.add(name, value.deepCopy());
        return r;
    }

    private static JsonObject fail(int status, String desc) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("error", status);
        r.addProperty("errordesc", desc);
        return r;
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
