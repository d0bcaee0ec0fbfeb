package stubserver;

// Stand-in for the app's backend: people. do_userpage.php (user pages, follows, timelines, a
// user's latest health data), do_user_friends.php (family members), do_msg.php (notifications,
// chats, measuring requests) and do_version.php getUserCenterStatusWithoutVersion.

import static stubserver.Store.fail;
import static stubserver.Store.jsonObject;
import static stubserver.Store.ok;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SocialApi {

    private SocialApi() {
    }

    static void register() {
        Routes.action("do_userpage.php", "getUserInfo", SocialApi::userInfo);
        Routes.actionEn("do_userpage.php", "addNotice", r -> follow(r, true));
        Routes.action("do_userpage.php", "cancelNotice", r -> follow(r, false));
        Routes.action("do_userpage.php", "getNoticeList", r -> people(r, false));
        Routes.action("do_userpage.php", "getFunList", r -> people(r, true));
        Routes.action("do_userpage.php", "getTimeLineItem", SocialApi::timeline);
        Routes.action("do_userpage.php", "getTimeLineItem_v2", SocialApi::timeline);
        Routes.action("do_userpage.php", "getDataItem", SocialApi::dataItem);
        Routes.action("do_userpage.php", "deleteTopic", SocialApi::deleteOwnTopic);
        Routes.action("do_user_friends.php", "getFamilyList", SocialApi::familyList);
        Routes.actionEn("do_user_friends.php", "tryAddFamily", SocialApi::addFamily);
        Routes.action("do_user_friends.php", "isFrirend", r -> isFamily(r.store, r.param("username"), r.param("mobile"))
                ? ok("result", "success") : fail("不是家人"));
        Routes.action("do_user_friends.php", "cancelFamily", SocialApi::cancelFamily);
        Routes.action("do_msg.php", "getMsgList", SocialApi::msgList);
        Routes.action("do_msg.php", "getMsgListForFriend", SocialApi::chat);
        Routes.action("do_msg.php", "getUserMsgList", SocialApi::chatPeers);
        Routes.action("do_msg.php", "setMsgReaded", SocialApi::setRead);
        Routes.action("do_msg.php", "createChatMsg", r -> send(r, r.param("from"), r.param("target"), "", r.param("content"), "", ""));
        Routes.action("do_msg.php", "tryAskAct", r -> send(r, r.param("msg_from"), r.param("msg_username"), r.param("msg_title"),
                r.param("msg_title"), r.param("msg_callback_1"), r.param("msg_cb_title_1")));
        Routes.action("do_version.php", "getUserCenterStatusWithoutVersion", SocialApi::centerStatus);
    }

    static int fans(Store s, String user) {
        int n = 0;
        for (Store.User u : s.users.values()) {
            if (u.following.contains(user)) {
                n++;
            }
        }
        return n;
    }

    static boolean isFamily(Store s, String a, String b) {
        Store.User ua = s.user(a), ub = s.user(b);
        if (ua == null || ub == null) {
            return false;
        }
        for (String[] f : ua.family) {
            if (f[0].equals(b)) {
                return true;
            }
        }
        for (String[] f : ub.family) {
            if (f[0].equals(a)) {
                return true;
            }
        }
        return false;
    }

    static Object userInfo(StubServer.Req r) {
        Store s = r.store;
        Store.User me = s.user(r.param("username"));
        Store.User u = s.user(r.param("user_id"));
        if (u == null) {
            return fail("用户不存在");
        }
        String relation = "";
        if (me != null) {
            for (String[] f : me.family) {
                if (f[0].equals(u.username)) {
                    relation = f[1];
                }
            }
        }
        boolean gift = false;
        for (Store.Order o : s.orders) {
            gift |= o.user.equals(u.username);
        }
        return ok("userface", u.photo, "nickname", u.nickname, "coin_num", s.balance(u.username), "notice_num", u.following.size(),
                "fun_num", fans(s, u.username), "is_gift", gift, "is_fun", me != null && me.following.contains(u.username),
                "is_friend", me != null && isFamily(s, me.username, u.username), "friend_name", relation);
    }

    static Object follow(StubServer.Req r, boolean add) {
        Store s = r.store;
        Store.User me = s.user(r.param("username"));
        Store.User u = s.user(r.param("user_id"));
        if (me == null) {
            return fail("请先登录");
        }
        if (u == null || u == me) {
            return fail(u == null ? "用户不存在" : "不能关注自己");
        }
        if (add && me.following.add(u.username)) {
            s.message(u.username, me.username, "tongzhi", "新粉丝", me.nickname + " 关注了你", "", "");
        } else if (!add) {
            me.following.remove(u.username);
        }
        return ok("fun_num", String.valueOf(fans(s, u.username)), "is_fun", add);
    }

    /** Whom user_id follows (fans=false) or who follows user_id (fans=true). */
    static Object people(StubServer.Req r, boolean fans) {
        Store s = r.store;
        Store.User me = s.user(r.param("username"));
        String target = r.param("user_id").isEmpty() ? r.param("username") : r.param("user_id");
        Store.User t = s.user(target);
        List<JsonElement> res = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            boolean match = fans ? u.following.contains(target) : t != null && t.following.contains(u.username);
            if (match) {
                res.add(jsonObject("fun_num", fans(s, u.username), "topic_num", ForumApi.topicCount(s, u.username), "coin_num", s.balance(u.username),
                        "is_fun", me != null && me.following.contains(u.username), "username", u.username, "nickname", u.nickname,
                        "userface", u.photo));
            }
        }
        return ok("res", Store.page(res, r.intParam("pages", 1), r.intParam("nums", 20)));
    }

    static Object timeline(StubServer.Req r) {
        Store s = r.store;
        List<Store.Topic> list = new ArrayList<>();
        for (Store.Topic t : s.topics.values()) {
            if (!t.deleted && t.user.equals(r.param("username"))) {
                list.add(t);
            }
        }
        list.sort(ForumApi.BY_DATE);
        List<JsonElement> res = new ArrayList<>();
        for (Store.Topic t : Store.page(list, r.intParam("pages", 1), r.intParam("nums", 20))) {
            res.add(jsonObject("topic_id", String.valueOf(t.id), "comment_number", s.commentCount(t),
                    "class_name", s.board(t.classId) == null ? "" : s.board(t.classId).get("class_name"), "topic_title", t.title,
                    "topic_content", t.content, "topic_date", t.date, "topic_image", t.picture));
        }
        return ok("res", res);
    }

    /** The user's newest record of one type. */
    static Object dataItem(StubServer.Req r) {
        Store.DataItem best = null;
        for (Store.DataItem d : r.store.dataItems) {
            if (d.user.equals(r.param("username")) && d.type.equals(r.param("type")) && (best == null || MiscApi.tick(d) >= MiscApi.tick(best))) {
                best = d;
            }
        }
        return best == null ? fail("暂无数据", "tick", "0", "value", "") : ok("tick", best.tick, "value", best.value);
    }

    static Object deleteOwnTopic(StubServer.Req r) {
        Store s = r.store;
        Store.User u = s.auth(r.param("username"), r.param("password"));
        Store.Topic t = s.topics.get(r.intParam("topic_id", -1));
        if (u == null || t == null || !t.user.equals(u.username)) {
            return fail(u == null ? "密码错误" : "帖子不存在");
        }
        t.deleted = true;
        return ok("result", "success");
    }

    static Object familyList(StubServer.Req r) {
        Store s = r.store;
        Store.User me = s.user(r.param("username"));
        List<JsonElement> res = new ArrayList<>();
        if (me != null) {
            for (String[] f : me.family) {
                res.add(jsonObject("date", f[2], "mobile", f[0], "relation", f[1], "userface", s.photo(f[0]), "nickname", s.nick(f[0])));
            }
        }
        return ok("res", res);
    }

    static Object addFamily(StubServer.Req r) {
        Store s = r.store;
        Store.User me = s.user(r.param("username"));
        Store.User u = s.user(r.param("mobile"));
        if (me == null) {
            return fail("请先登录");
        }
        if (u == null) {
            return fail("该手机号尚未注册");
        }
        if (u == me) {
            return fail("不能添加自己");
        }
        for (String[] f : me.family) {
            if (f[0].equals(u.username)) {
                return fail("已经是家人了");
            }
        }
        String relation = r.param("relation").isEmpty() ? "家人" : r.param("relation");
        me.family.add(new String[] {u.username, relation, Store.now()});
        s.message(u.username, me.username, "tongzhi", "家人", me.nickname + " 把你添加为家人（" + relation + "）",
                "cchong://view_data_list/" + me.username, "查看");
        return ok("msg", "添加成功");
    }

    static Object cancelFamily(StubServer.Req r) {
        Store.User me = r.store.user(r.param("username"));
        if (me == null) {
            return fail("请先登录");
        }
        me.family.removeIf(f -> f[0].equals(r.param("user_id")));
        return ok("is_friend", isFamily(r.store, me.username, r.param("user_id")));
    }

    static Object msgList(StubServer.Req r) {
        List<JsonElement> res = new ArrayList<>();
        for (Store.Msg m : r.store.msgs) {
            if (m.to.equals(r.param("username")) && m.type.equals(r.param("type"))) {
                res.add(0, r.store.msgJson(m));
            }
        }
        return ok("res", Store.page(res, r.intParam("pages", 1), r.intParam("nums", 20)));
    }

    /** Chat between from (me) and username (peer): newest page first, each page in time order. */
    static Object chat(StubServer.Req r) {
        String me = r.param("from"), peer = r.param("username");
        List<Store.Msg> all = new ArrayList<>();
        for (Store.Msg m : r.store.msgs) {
            if ("chat".equals(m.type) && (m.from.equals(me) && m.to.equals(peer) || m.from.equals(peer) && m.to.equals(me))) {
                all.add(0, m);
            }
        }
        List<Store.Msg> page = Store.page(all, r.intParam("pages", 1), r.intParam("nums", 20));
        Collections.reverse(page);
        List<JsonElement> res = new ArrayList<>();
        for (Store.Msg m : page) {
            res.add(r.store.msgJson(m));
        }
        return ok("res", res);
    }

    static Object chatPeers(StubServer.Req r) {
        Store s = r.store;
        String me = r.param("user_id");
        Map<String, Store.Msg> latest = new LinkedHashMap<>();
        for (Store.Msg m : s.msgs) {
            if ("chat".equals(m.type) && (m.to.equals(me) || m.from.equals(me))) {
                String peer = m.to.equals(me) ? m.from : m.to;
                latest.remove(peer);
                latest.put(peer, m);
            }
        }
        List<JsonElement> res = new ArrayList<>();
        for (Map.Entry<String, Store.Msg> e : latest.entrySet()) {
            res.add(0, jsonObject("username", e.getKey(), "nickname", s.nick(e.getKey()), "userface", s.photo(e.getKey()),
                    "usermsg_latest_content", e.getValue().content, "usermsg_latest_date", e.getValue().date));
        }
        return ok("res", Store.page(res, r.intParam("pages", 1), r.intParam("nums", 20)));
    }

    static Object setRead(StubServer.Req r) {
        for (Store.Msg m : r.store.msgs) {
            if (String.valueOf(m.id).equals(r.param("msg_id"))) {
                m.read = true;
                return ok("result", "success");
            }
        }
        return fail("消息不存在");
    }

    static Object send(StubServer.Req r, String from, String to, String title, String content, String cb, String cbTitle) {
        Store s = r.store;
        if (s.user(from) == null) {
            return fail("请先登录");
        }
        if (s.user(to) == null) {
            return fail("对方尚未注册");
        }
        if (content.isEmpty()) {
            return fail("内容不能为空");
        }
        Store.Msg m = s.message(to, from, "chat", title, content, cb, cbTitle);
        return ok("result", "success", "msg_id", String.valueOf(m.id));
    }

    static Object centerStatus(StubServer.Req r) {
        Store s = r.store;
        String me = r.param("username");
        boolean unread = false, reply = false;
        for (Store.Msg m : s.msgs) {
            if (m.to.equals(me) && !m.read) {
                unread = true;
                reply |= "tixing".equals(m.type);
            }
        }
        Store.User u = s.user(me);
        return ok("hasNewMsg", unread, "hasNewReply", reply, "hasNewSetting", false, "coinNum", s.balance(me),
                "funsNum", fans(s, me), "noticeNum", u == null ? 0 : u.following.size(), "postNum", ForumApi.topicCount(s, me));
    }
}
