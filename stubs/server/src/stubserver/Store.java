/*
 * Keeps a whole server's state in memory: users keyed by user name, a coin ledger, topics and
 * replies, news items built from the seed's "news" and "videos" arrays, comments, messages, orders
 * and goods stock taken from the seed. The seed JSON is parsed once, and boards, goods, admins,
 * coin rules and the version entry are looked up in it on each call. Balances are not stored; they
 * are summed from the ledger each time, and earn caps a grant by the tag's per-claim amount and
 * what is left of its daily limit. The *Json methods turn entities into response objects, counting
 * comments and supporters by scanning the maps, and ok and fail wrap fields with status and msg.
 * No method here takes a lock, so callers must keep concurrent calls apart.
 */
package stubserver;

// Stand-in for the app's backend: the server's whole state (users, coin ledger, boards, topics,
// replies, news and comments, messages, family, follows, goods, orders, data items, uploads),
// kept in memory, plus the JSON shapes the app's result classes parse.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class Store {

    public static final class User {
        public String username, password, type = "", nickname = "", sex = "", photo = "", mobile = "";
        public String fix = "", fixTime = "", inviteCode, invitedBy = "", regDate, regId = "", bandAddr = "";
        public int age;
        public boolean banned;
        public final Set<String> following = new LinkedHashSet<>();
        public final List<String[]> family = new ArrayList<>(); // {mobile, relation, date}
        public final Map<String, String> addr = new LinkedHashMap<>();
    }

    public static final class CoinEntry {
        public String user, tag, value, date;
        public int add, sum;
    }

    public static final class Topic {
        public int id, classId, excellent, top, adminSupport;
        public String user, title, content, picture, pictureFull, date, lastDate;
        public boolean deleted;
        public final Set<String> supporters = new LinkedHashSet<>();
    }

    public static final class Reply {
        public int id, topicId, atId, adminSupport;
        public String user, content, picture, pictureFull, date;
        public boolean deleted;
        public final Set<String> supporters = new LinkedHashSet<>();
    }

    public static final class News {
        public int id, classId, pageview;
        public JsonObject seed;
        public final Set<String> supporters = new LinkedHashSet<>();
    }

    public static final class NewsComment {
        public int id, infoId, atId, adminSupport;
        public String user, content, date;
        public boolean deleted;
        public final Set<String> supporters = new LinkedHashSet<>();
    }

    public static final class Msg {
        public int id;
        public String to, from, type, title = "", content = "", cb1 = "", cbt1 = "", cb2 = "", cbt2 = "", date;
        public boolean read;
    }

    public static final class Order {
        public String num, user, date, addr;
        public int goodsId, coinUse;
    }

    public static final class DataItem {
        public String user, type, value, day, month, time, extra, tick;
    }

    public final JsonObject seed;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    public final List<CoinEntry> coins = new ArrayList<>();
    public final Map<Integer, Topic> topics = new LinkedHashMap<>();
    public final Map<Integer, Reply> replies = new LinkedHashMap<>();
    public final Map<Integer, News> news = new LinkedHashMap<>();
    public final Map<Integer, NewsComment> newsComments = new LinkedHashMap<>();
    public final List<Msg> msgs = new ArrayList<>();
    public final List<JsonObject> feedbacks = new ArrayList<>();
    public final Map<Integer, Integer> stock = new HashMap<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<DataItem> dataItems = new ArrayList<>();
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    public final Map<String, String> wxTokens = new HashMap<>();
    public final List<JsonObject> ydComments = new ArrayList<>();
    public final List<JsonObject> ydShares = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 1000;

    Store(JsonObject seed) {
        this.seed = seed;
        for (String key : new String[] {"news", "videos"}) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                News n = new News();
                n.seed = e.getAsJsonObject();
                n.id = n.seed.get("info_id").getAsInt();
                n.classId = n.seed.get("info_classid").getAsInt();
                news.put(n.id, n);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            stock.put(g.get("goods_id").getAsInt(), g.get("stock").getAsInt());
        }
    }

    static JsonObject loadSeed(File f) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + f, e);
        }
    }

    // ------------------------------------------------------------------ helpers

    int newId() {
        return ++nextId;
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? 1 + random.nextInt(9) : random.nextInt(10));
        }
        return sb.toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return now().substring(0, 10);
    }

    /** A user by user name (also the user code and the mobile number here). */
    public User user(String name) {
        return name == null ? null : users.get(name.trim());
    }

    /** The user when name and password match, else null. */
    User auth(String name, String password) {
        User u = user(name);
        return u != null && u.password.equals(password) ? u : null;
    }

    boolean isAdmin(String name) {
        for (JsonElement e : seed.getAsJsonArray("admins")) {
            if (e.getAsString().equals(name)) {
                return true;
            }
        }
        return false;
    }

    User register(String username, String password, String type) {
        User u = new User();
        u.username = username;
        u.password = password;
        u.type = type == null ? "" : type;
        u.mobile = u.type.isEmpty() ? username : "";
        u.regDate = now();
        do {
            u.inviteCode = randomDigits(9);
        } while (userByInviteCode(u.inviteCode) != null);
        users.put(username, u);
        return u;
    }

    User userByInviteCode(String code) {
        for (User u : users.values()) {
            if (u.inviteCode.equals(code)) {
                return u;
            }
        }
        return null;
    }

    static <T> List<T> page(List<T> all, int pages, int nums) {
        if (nums <= 0) {
            nums = 20;
        }
        int from = Math.max(0, (Math.max(1, pages) - 1) * nums);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + nums)));
    }

    // ------------------------------------------------------------------ coins

    public int balance(String user) {
        int sum = 0;
        for (CoinEntry c : coins) {
            if (c.user.equals(user)) {
                sum += c.add;
            }
        }
        return sum;
    }

    int todayAdded(String user, String tag) {
        String day = today();
        int sum = 0;
        for (CoinEntry c : coins) {
            if (c.user.equals(user) && c.add > 0 && c.date.startsWith(day) && (tag == null || tag.equals(c.tag))) {
                sum += c.add;
            }
        }
        return sum;
    }

    int[] coinRule(String tag) {
        JsonObject rules = seed.getAsJsonObject("coin_rules");
        JsonArray r = rules.has(tag) ? rules.getAsJsonArray(tag) : rules.getAsJsonArray("_default");
        return new int[] {r.get(0).getAsInt(), r.get(1).getAsInt()};
    }

    CoinEntry ledger(String user, int add, String tag, String value) {
        CoinEntry c = new CoinEntry();
        c.user = user;
        c.add = add;
        c.tag = tag;
        c.value = value == null ? "" : value;
        c.date = now();
        coins.add(c);
        c.sum = balance(user);
        return c;
    }

    /**
     * Grants coins for a task: at most the tag's per-claim amount, never past its daily cap, the
     * same page only once a day for yd_news. Returns the coins added (0 = nothing granted).
     */
    int earn(String user, String tag, int requested, String value) {
        int[] rule = coinRule(tag);
        int grant = Math.min(Math.max(requested, 0), rule[0]);
        grant = Math.min(grant, rule[1] - todayAdded(user, tag));
        if ("yd_news".equals(tag)) {
            String day = today();
            for (CoinEntry c : coins) {
                if (c.user.equals(user) && tag.equals(c.tag) && c.date.startsWith(day) && c.value.equals(value)) {
                    return 0;
                }
            }
        }
        if (grant <= 0) {
            return 0;
        }
        ledger(user, grant, tag, value);
        return grant;
    }

    // ------------------------------------------------------------------ JSON

    /** A JSON object from key, value pairs (String, Number, Boolean, JsonElement, Collection). */
    static JsonObject jsonObject(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], json(kv[i + 1]));
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return new JsonPrimitive("");
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) {
                a.add(json(x));
            }
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static JsonObject ok(Object... kv) {
        JsonObject o = jsonObject("status", "success", "msg", "");
        JsonObject more = jsonObject(kv);
        for (Map.Entry<String, JsonElement> e : more.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    static JsonObject fail(String msg, Object... kv) {
        JsonObject o = ok(kv);
        o.addProperty("status", "failed");
        o.addProperty("msg", msg);
        o.addProperty("result", "failed");
        return o;
    }

    String nick(String user) {
        User u = user(user);
        return u == null ? "" : u.nickname;
    }

    String photo(String user) {
        User u = user(user);
        return u == null ? "" : u.photo;
    }

    JsonObject userJson(User u) {
        return jsonObject("Username", u.username, "Password", "", "Nickname", u.nickname, "Realname", u.addr.getOrDefault("realname", ""),
                "Sex", u.sex, "Age", u.age, "Email", "", "Mobile", u.mobile, "Photo", u.photo, "Country", "",
                "Province", u.addr.getOrDefault("province", ""), "City", u.addr.getOrDefault("city", ""),
                "Coin", balance(u.username), "Type", u.type, "Fix", u.fix, "UserCode", u.username, "FixTime", u.fixTime,
                "isAdmin", isAdmin(u.username));
    }

    JsonObject board(int classId) {
        for (JsonElement e : seed.getAsJsonArray("boards")) {
            if (e.getAsJsonObject().get("class_id").getAsInt() == classId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject boardJson(JsonObject b) {
        int id = b.get("class_id").getAsInt();
        int total = 0, today = 0;
        String latest = "";
        String day = today();
        for (Topic t : topics.values()) {
            if (!t.deleted && (t.classId == id)) {
                total++;
                if (t.date.startsWith(day)) {
                    today++;
                }
                latest = t.title;
            }
        }
        if (b.has("news")) {
            for (News n : news.values()) {
                if (n.classId == 1) {
                    total++;
                    latest = n.seed.get("info_title").getAsString();
                }
            }
        }
        return jsonObject("class_id", String.valueOf(id), "class_name", b.get("class_name"), "class_abstract", b.get("class_abstract"),
                "class_img", b.get("class_img"), "topic_num", String.valueOf(total), "today_total", String.valueOf(today),
                "lastest_topic_title", latest);
    }

    List<JsonObject> boardList(boolean withNews) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("boards")) {
            if (withNews || !e.getAsJsonObject().has("news")) {
                list.add(boardJson(e.getAsJsonObject()));
            }
        }
        return list;
    }

    int commentCount(Topic t) {
        int n = 0;
        for (Reply r : replies.values()) {
            if (r.topicId == t.id && !r.deleted) {
                n++;
            }
        }
        return n;
    }

    JsonObject topicJson(Topic t, String viewer) {
        JsonObject b = board(t.classId);
        User me = user(viewer);
        return jsonObject("news_id", t.id, "class_id", t.classId, "user_id", t.user, "title", t.title, "content", t.content,
                "images_full", t.pictureFull, "picture", t.picture, "class_name", b == null ? "" : b.get("class_name"),
                "class_icon", b == null ? "" : b.get("class_img"), "news_date", t.date, "last_date", t.lastDate,
                "comment_number", commentCount(t), "Photo", photo(t.user), "Nickname", nick(t.user),
                "support_number", t.supporters.size() + t.adminSupport, "excellent", t.excellent, "top", t.top,
                "hasSeperator", 0, "showAddNotice", me == null || !me.following.contains(t.user) && !t.user.equals(viewer),
                "is_support", t.supporters.contains(viewer));
    }

    JsonObject replyJson(Reply r, String viewer, int order) {
        Reply at = replies.get(r.atId);
        return jsonObject("comment_id", r.id, "content", r.deleted ? "" : r.content, "images_full", r.pictureFull, "picture", r.picture,
                "user_id", r.user, "Nickname", nick(r.user), "Photo", photo(r.user), "is_deleted", r.deleted,
                "at_id", String.valueOf(at == null ? 0 : at.id), "at_date", at == null ? "" : at.date,
                "at_username", at == null ? "" : at.user, "at_nickname", at == null ? "" : nick(at.user),
                "at_content", at == null ? "" : at.content, "comment_date", r.date, "comment_order", order,
                "support_number", r.supporters.size() + r.adminSupport, "is_support", r.supporters.contains(viewer),
                "is_hot", r.supporters.size() + r.adminSupport >= 3);
    }

    int newsCommentCount(int infoId) {
        int n = 0;
        for (NewsComment c : newsComments.values()) {
            if (c.infoId == infoId && !c.deleted) {
                n++;
            }
        }
        return n;
    }

    JsonObject newsJson(News n) {
        JsonObject s = n.seed;
        return jsonObject("info_id", n.id, "info_title", s.get("info_title"), "info_abstract", s.get("info_abstract"),
                "info_source", s.has("info_source") ? s.get("info_source") : new JsonPrimitive(""),
                "info_date", s.get("info_date"), "info_content", s.get("info_content"), "info_author", s.get("info_author"),
                "info_pageview", String.valueOf(n.pageview), "info_status", "1", "info_titleimg", s.get("info_titleimg"),
                "info_comment_number", String.valueOf(newsCommentCount(n.id)),
                "info_support_number", String.valueOf(n.supporters.size()), "info_top", 0, "info_ad", false,
                "info_classid", n.classId);
    }

    JsonObject newsCommentJson(NewsComment c, String viewer, int order) {
        NewsComment at = newsComments.get(c.atId);
        int support = c.supporters.size() + c.adminSupport;
        return jsonObject("comment_id", c.id, "comment_order", order, "comment_date", c.date, "content", c.deleted ? "" : c.content,
                "support_number", support, "comment_support_number", support, "is_support", c.supporters.contains(viewer),
                "is_hot", support >= 3, "user_id", c.user, "Photo", photo(c.user), "Nickname", nick(c.user),
                "at_content", at == null ? "" : at.content, "at_id", String.valueOf(at == null ? 0 : at.id),
                "at_date", at == null ? "" : at.date, "at_nickname", at == null ? "" : nick(at.user),
                "at_username", at == null ? "" : at.user);
    }

    JsonObject msgJson(Msg m) {
        return jsonObject("msg_id", String.valueOf(m.id), "msg_username", m.to, "msg_type", m.type, "msg_title", m.title,
                "msg_content", m.content, "msg_callback_1", m.cb1, "msg_cb_title_1", m.cbt1, "msg_callback_2", m.cb2,
                "msg_cb_title_2", m.cbt2, "msg_status", m.read ? "read" : "unread", "msg_from", m.from, "msg_date", m.date);
    }

    Msg message(String to, String from, String type, String title, String content, String cb1, String cbt1) {
        Msg m = new Msg();
        m.id = newId();
        m.to = to;
        m.from = from;
        m.type = type;
        m.title = title;
        m.content = content;
        m.cb1 = cb1 == null ? "" : cb1;
        m.cbt1 = cbt1 == null ? "" : cbt1;
        m.date = now();
        msgs.add(m);
        return m;
    }

    JsonObject goods(int id) {
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("goods_id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject goodsJson(JsonObject g) {
        int id = g.get("goods_id").getAsInt();
        JsonObject out = jsonObject("goods_out_status", stock.getOrDefault(id, 0) <= 0);
        for (String k : new String[] {"goods_id", "goods_price_coin", "goods_price_show", "goods_name", "goods_desc",
                "goods_title_desc", "goods_img_banner", "goods_img_list", "goods_img_detail"}) {
            out.add(k, g.has(k) ? g.get(k) : JsonNull.INSTANCE);
        }
        return out;
    }

    JsonObject orderJson(Order o) {
        JsonObject g = goods(o.goodsId);
        return jsonObject("order_num", o.num, "order_goods_id", o.goodsId, "order_date", o.date,
                "order_goods_name", g == null ? "" : g.get("goods_name"), "order_goods_img", g == null ? "" : g.get("goods_img_list"),
                "pkg_check", "", "pkg_com", "", "pkg_num", "", "coin_use", o.coinUse, "order_addr", o.addr,
                "show_price", g == null ? "" : g.get("goods_price_show"));
    }
}
