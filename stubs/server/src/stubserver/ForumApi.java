package stubserver;

// Stand-in for the app's backend: the community and the news. do_bbs.php (boards, posting,
// news lists, news comments, videos, moderation), do_hot.php (topic lists, topic and article
// pages, likes), do_topic.php and do_active.php (a user's posts, replies and topic activity),
// do_yd.php (comments and shares on feed articles).

import static stubserver.Store.fail;
import static stubserver.Store.jsonObject;
import static stubserver.Store.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class ForumApi {

    private ForumApi() {
    }

    static void register() {
        Routes.action("do_bbs.php", "getClassListWithoutNews", r -> ok("res", r.store.boardList(false)));
        Routes.action("do_bbs.php", "getClassList", r -> ok("res", r.store.boardList(true)));
        Routes.action("do_bbs.php", "getClassInfo", r -> topicList(r, t -> t.classId == r.intParam("class_id", -1), BY_LAST));
        Routes.actionEn("do_bbs.php", "postNews", ForumApi::postTopic);
        Routes.actionEn("do_bbs.php", "postComment", ForumApi::postReply);
        Routes.action("do_bbs.php", "postInfoComment", ForumApi::postNewsComment);
        Routes.action("do_bbs.php", "getInfoList_weixin", r -> newsList(r, r.intParam("class_id", 1), false));
        Routes.action("do_bbs.php", "getInfoList_en", r -> newsList(r, r.intParam("class_id", 1), false));
        Routes.action("do_bbs.php", "getInfoHotList_v531", r -> newsList(r, 1, true));
        Routes.action("do_bbs.php", "getInfoRecomendListWithAD", r -> newsList(r, 1, true));
        Routes.actionEn("do_bbs.php", "getFoodsList", r -> newsList(r, r.store.seed.get("foods_class_id").getAsInt(), false));
        Routes.actionEn("do_bbs.php", "getVideoList", r -> newsList(r, 3, false));
        Routes.action("do_bbs.php", "addVideoView", r -> view(r, r.intParam("video_id", -1)));
        Routes.action("do_bbs.php", "infoPostSupport", ForumApi::newsSupport);
        Routes.action("do_bbs.php", "get_latest_jinghua", r -> topicList(r, t -> true, BY_ESSENCE));
        Routes.action("do_bbs.php", "get_recommend_article", r -> topicList(r, t -> true, BY_SUPPORT));
        Routes.action("do_bbs.php", "get_top_article", r -> topicList(r, t -> t.top == 1, BY_LAST));
        Routes.action("do_bbs.php", "getNewsListWithTop", r -> topicList(r, inBoard(r), BY_TOP));
        Routes.action("do_bbs.php", "postSupport", r -> support(r, "addSupport"));
        for (String a : new String[] {"deleteTopic", "deleteTopic_wait_black", "blackUser", "changTopicExcellentState",
                "changTopicTopState", "deleteReply", "deleteReply_wait_black", "deleteInfoReply", "deleteInfoReply_wait_black"}) {
            Routes.action("do_bbs.php", a, ForumApi::moderate);
        }
        Routes.action("do_hot.php", "getBBSJinghuaList", r -> r.intParam("class_id", 0) == 0
                ? topicList(r, t -> true, BY_TOP) : topicList(r, t -> inBoard(r).test(t) && (t.top == 1 || t.excellent == 1), BY_TOP));
        Routes.action("do_hot.php", "getBBSJinghuaListWithTop", r -> topicList(r, t -> inBoard(r).test(t) && (t.top == 1 || t.excellent == 1), BY_TOP));
        Routes.action("do_hot.php", "getBBSNewhuifuList", r -> topicList(r, inBoard(r), BY_LAST));
        Routes.action("do_hot.php", "getBBSNewfabiaoList", r -> topicList(r, inBoard(r), BY_DATE));
        Routes.action("do_hot.php", "getBBSZhidingList", r -> topicList(r, t -> inBoard(r).test(t) && t.top == 1, BY_LAST));
        Routes.action("do_hot.php", "getNewsContentWithUserName", ForumApi::topicPage);
        Routes.action("do_hot.php", "getInfoContent", ForumApi::newsPage);
        for (String a : new String[] {"addSupport", "cancelSupport", "addSupportReply", "cancelSupportReply", "addSupportInfoComment",
                "cancelSupportInfoComment"}) {
            Routes.action("do_hot.php", a, r -> support(r, a));
            Routes.action("do_hot.php", a + "_admin", r -> adminSupport(r, a));
        }
        Routes.action("do_topic.php", "getUserTopicList", r -> topicList(r, t -> t.user.equals(r.param("username")), BY_DATE));
        Routes.action("do_topic.php", "getUserFeedbackTopicList", r -> topicList(r, t -> t.user.equals(r.param("username"))
                && r.store.board(t.classId) != null && r.store.board(t.classId).has("feedback"), BY_DATE));
        Routes.action("do_topic.php", "getUserReplyTopicList", r -> topicList(r, t -> repliedBy(r.store, t, r.param("username")), BY_LAST));
        Routes.action("do_topic.php", "getUserReplyComment", ForumApi::myReplies);
        Routes.action("do_active.php", "getTopicStatus", ForumApi::topicStatus);
        Routes.actionEn("do_active.php", "getUserActive", ForumApi::followedActivity);
        Routes.action("do_yd.php", "get_comment", ForumApi::ydComments);
        Routes.action("do_yd.php", "postYdComment", ForumApi::ydPostComment);
        Routes.action("do_yd.php", "postYD", ForumApi::ydShare);
    }

    static final Comparator<Store.Topic> BY_DATE = (a, b) -> b.date.compareTo(a.date) != 0 ? b.date.compareTo(a.date) : b.id - a.id;
    static final Comparator<Store.Topic> BY_LAST = (a, b) -> b.lastDate.compareTo(a.lastDate) != 0 ? b.lastDate.compareTo(a.lastDate) : b.id - a.id;
    static final Comparator<Store.Topic> BY_TOP = Comparator.<Store.Topic>comparingInt(t -> -t.top).thenComparingInt(t -> -t.excellent).thenComparing(BY_LAST);
    static final Comparator<Store.Topic> BY_ESSENCE = Comparator.<Store.Topic>comparingInt(t -> -t.excellent).thenComparing(BY_DATE);
    static final Comparator<Store.Topic> BY_SUPPORT = Comparator.<Store.Topic>comparingInt(t -> -(t.supporters.size() + t.adminSupport)).thenComparing(BY_DATE);

    static Predicate<Store.Topic> inBoard(StubServer.Req r) {
        int c = r.intParam("class_id", 0);
        return t -> c == 0 || t.classId == c;
    }

    static boolean repliedBy(Store s, Store.Topic t, String user) {
        for (Store.Reply rp : s.replies.values()) {
            if (rp.topicId == t.id && rp.user.equals(user) && !rp.deleted) {
                return true;
            }
        }
        return false;
    }

    static int topicCount(Store s, String user) {
        int n = 0;
        for (Store.Topic t : s.topics.values()) {
            if (!t.deleted && t.user.equals(user)) {
                n++;
            }
        }
        return n;
    }

    /** TLIST: res (one page), res_class (the board asked for) and res_class_array (all boards). */
    static Object topicList(StubServer.Req r, Predicate<Store.Topic> filter, Comparator<Store.Topic> order) {
        Store s = r.store;
        String viewer = r.param("username").isEmpty() ? r.param("user_id") : r.param("username");
        List<Store.Topic> list = new ArrayList<>();
        for (Store.Topic t : s.topics.values()) {
            if (!t.deleted && filter.test(t)) {
                list.add(t);
            }
        }
        list.sort(order);
        List<JsonElement> res = new ArrayList<>();
        for (Store.Topic t : Store.page(list, r.intParam("pages", 1), r.intParam("nums", 20))) {
            res.add(s.topicJson(t, viewer));
        }
        JsonObject board = s.board(r.intParam("class_id", -1)); // a user's own lists name no board
        JsonObject resClass = board != null ? s.boardJson(board)
                : jsonObject("class_id", "0", "class_name", "", "class_abstract", "", "class_img", "", "topic_num", String.valueOf(list.size()),
                "today_total", "0", "lastest_topic_title", "");
        return ok("res", res, "res_class", resClass, "res_class_array", s.boardList(true));
    }

    private static String picturesOrEmpty(String v) {
        return "null".equals(v) ? "" : v;
    }

    static Object postTopic(StubServer.Req r) {
        Store s = r.store;
        Store.User u = s.user(r.param("user_id"));
        if (u == null) {
            return fail("请先登录");
        }
        if (u.banned) {
            return fail("您已被禁言");
        }
        JsonObject board = s.board(r.intParam("class_id", -1));
        if (board == null || board.has("news")) {
            return fail("版块不存在");
        }
        if (r.param("title").isEmpty() && r.param("content").isEmpty()) {
            return fail("标题和内容不能为空");
        }
        Store.Topic t = new Store.Topic();
        t.id = s.newId();
        t.classId = r.intParam("class_id", -1);
        t.user = u.username;
        t.title = r.param("title");
        t.content = r.param("content");
        t.picture = picturesOrEmpty(r.param("picture"));
        t.pictureFull = picturesOrEmpty(r.param("picture_full"));
        t.date = t.lastDate = Store.now();
        s.topics.put(t.id, t);
        boolean coin = s.earn(u.username, "topic", s.coinRule("topic")[0], String.valueOf(t.id)) > 0;
        return ok("hadAddCoin", coin, "news_id", t.id);
    }

    static Object postReply(StubServer.Req r) {
        Store s = r.store;
        Store.User u = s.user(r.param("user_id"));
        if (u == null) {
            return fail("请先登录");
        }
        if (u.banned) {
            return fail("您已被禁言");
        }
        Store.Topic t = s.topics.get(r.intParam("news_id", -1));
        if (t == null || t.deleted) {
            return fail("帖子不存在");
        }
        String pictures = picturesOrEmpty(r.param("picture_full"));
        if (r.param("content").isEmpty() && pictures.isEmpty()) {
            return fail("内容不能为空");
        }
        Store.Reply rp = new Store.Reply();
        rp.id = s.newId();
        rp.topicId = t.id;
        Store.Reply at = s.replies.get(r.intParam("at_id", 0));
        rp.atId = at != null && at.topicId == t.id ? at.id : 0;
        rp.user = u.username;
        rp.content = r.param("content");
        rp.picture = picturesOrEmpty(r.param("picture"));
        rp.pictureFull = pictures;
        rp.date = t.lastDate = Store.now();
        s.replies.put(rp.id, rp);
        String to = at != null ? at.user : t.user;
        if (!to.equals(u.username)) {
            s.message(to, u.username, "tixing", "新回复", u.nickname + " 回复了你：" + rp.content, "cchong://topic/" + t.id, "查看");
        }
        boolean coin = s.earn(u.username, "topic_reply", s.coinRule("topic_reply")[0], String.valueOf(rp.id)) > 0;
        return ok("hadAddCoin", coin, "comment_id", rp.id);
    }

    static Object postNewsComment(StubServer.Req r) {
        Store s = r.store;
        Store.User u = s.user(r.param("user_id"));
        if (u == null) {
            return fail("请先登录");
        }
        if (u.banned) {
            return fail("您已被禁言");
        }
        Store.News n = s.news.get(r.intParam("info_id", -1));
        if (n == null) {
            return fail("文章不存在");
        }
        if (r.param("content").isEmpty()) {
            return fail("内容不能为空");
        }
        Store.NewsComment c = new Store.NewsComment();
        c.id = s.newId();
        c.infoId = n.id;
        Store.NewsComment at = s.newsComments.get(r.intParam("at_id", 0));
        c.atId = at != null && at.infoId == n.id ? at.id : 0;
        c.user = u.username;
        c.content = r.param("content");
        c.date = Store.now();
        s.newsComments.put(c.id, c);
        if (at != null && !at.user.equals(u.username)) {
            s.message(at.user, u.username, "tixing", "新回复", u.nickname + " 回复了你：" + c.content, "cchong://news/" + n.id, "查看");
        }
        boolean coin = s.earn(u.username, "info_reply", s.coinRule("info_reply")[0], String.valueOf(c.id)) > 0;
        return ok("hadAddCoin", coin, "comment_id", c.id);
    }

    static Object newsList(StubServer.Req r, int classId, boolean hot) {
        List<Store.News> list = new ArrayList<>();
        for (Store.News n : r.store.news.values()) {
            if (n.classId == classId) {
                list.add(n);
            }
        }
        list.sort(hot ? Comparator.<Store.News>comparingInt(n -> -(n.pageview + n.supporters.size()))
                .thenComparing((a, b) -> b.seed.get("info_date").getAsString().compareTo(a.seed.get("info_date").getAsString()))
                : (a, b) -> b.seed.get("info_date").getAsString().compareTo(a.seed.get("info_date").getAsString()));
        List<JsonElement> res = new ArrayList<>();
        for (Store.News n : Store.page(list, r.intParam("pages", 1), r.intParam("nums", 10))) {
            res.add(r.store.newsJson(n));
        }
        return ok("res", res);
    }

    static Object view(StubServer.Req r, int id) {
        Store.News n = r.store.news.get(id);
        if (n == null) {
            return fail("不存在");
        }
        n.pageview++;
        return ok("result", String.valueOf(n.pageview));
    }

    static Object newsSupport(StubServer.Req r) {
        Store.News n = r.store.news.get(r.intParam("info_id", -1));
        if (n == null) {
            return fail("文章不存在");
        }
        n.supporters.add(r.param("username").isEmpty() ? "guest" + n.supporters.size() : r.param("username"));
        return ok("support_num", String.valueOf(n.supporters.size()), "is_support", true);
    }

    static Object topicPage(StubServer.Req r) {
        Store s = r.store;
        String viewer = r.param("user_id");
        Store.Topic t = s.topics.get(r.intParam("news_id", -1));
        if (t == null || t.deleted) {
            return fail("帖子不存在或已删除");
        }
        List<Store.Reply> list = new ArrayList<>();
        for (Store.Reply rp : s.replies.values()) {
            if (rp.topicId == t.id) {
                list.add(rp);
            }
        }
        List<Store.Reply> ordered = new ArrayList<>(list);
        if ("1".equals(r.param("is_hot"))) {
            ordered.sort(Comparator.comparingInt(x -> -(x.supporters.size() + x.adminSupport)));
        } else {
            ordered.sort((a, b) -> b.id - a.id);
        }
        List<JsonElement> comments = new ArrayList<>();
        for (Store.Reply rp : Store.page(ordered, r.intParam("pages", 1), r.intParam("nums", 20))) {
            comments.add(s.replyJson(rp, viewer, list.indexOf(rp) + 1));
        }
        return ok("res", jsonObject("topic", s.topicJson(t, viewer), "comments", comments));
    }

    static Object newsPage(StubServer.Req r) {
        Store s = r.store;
        Store.News n = s.news.get(r.intParam("info_id", -1));
        if (n == null) {
            return fail("文章不存在");
        }
        if (r.intParam("pages", 1) == 1) {
            n.pageview++;
        }
        List<Store.NewsComment> list = new ArrayList<>();
        for (Store.NewsComment c : s.newsComments.values()) {
            if (c.infoId == n.id && !c.deleted) {
                list.add(c);
            }
        }
        List<Store.NewsComment> ordered = new ArrayList<>(list);
        if ("1".equals(r.param("is_hot"))) {
            ordered.sort(Comparator.comparingInt(x -> -(x.supporters.size() + x.adminSupport)));
        } else {
            ordered.sort((a, b) -> b.id - a.id);
        }
        List<JsonElement> comments = new ArrayList<>();
        for (Store.NewsComment c : Store.page(ordered, r.intParam("pages", 1), r.intParam("nums", 20))) {
            comments.add(s.newsCommentJson(c, r.param("username"), list.indexOf(c) + 1));
        }
        return ok("res", jsonObject("info", s.newsJson(n), "comments", comments));
    }

    /** Likes: one per user on a topic, a reply or a news comment. */
    static Object support(StubServer.Req r, String action) {
        Store s = r.store;
        String user = r.param("username");
        if (s.user(user) == null) {
            return fail("请先登录");
        }
        java.util.Set<String> set;
        int extra;
        if (action.endsWith("InfoComment")) {
            Store.NewsComment c = s.newsComments.get(r.intParam("info_comment_id", -1));
            if (c == null) {
                return fail("评论不存在");
            }
            set = c.supporters;
            extra = c.adminSupport;
        } else if (action.endsWith("Reply")) {
            Store.Reply rp = s.replies.get(r.intParam("reply_id", -1));
            if (rp == null) {
                return fail("回复不存在");
            }
            set = rp.supporters;
            extra = rp.adminSupport;
        } else {
            Store.Topic t = s.topics.get(r.intParam("news_id", -1));
            if (t == null) {
                return fail("帖子不存在");
            }
            set = t.supporters;
            extra = t.adminSupport;
        }
        if (action.startsWith("add")) {
            set.add(user);
        } else {
            set.remove(user);
        }
        return ok("support_num", String.valueOf(set.size() + extra), "is_support", set.contains(user));
    }

    static Object adminSupport(StubServer.Req r, String action) {
        Store s = r.store;
        if (!s.isAdmin(r.param("username"))) {
            return fail("没有权限");
        }
        int delta = action.startsWith("add") ? 1 : -1;
        int total;
        if (action.endsWith("InfoComment")) {
            Store.NewsComment c = s.newsComments.get(r.intParam("info_comment_id", -1));
            if (c == null) {
                return fail("评论不存在");
            }
            c.adminSupport = Math.max(-c.supporters.size(), c.adminSupport + delta);
            total = c.supporters.size() + c.adminSupport;
        } else if (action.endsWith("Reply")) {
            Store.Reply rp = s.replies.get(r.intParam("reply_id", -1));
            if (rp == null) {
                return fail("回复不存在");
            }
            rp.adminSupport = Math.max(-rp.supporters.size(), rp.adminSupport + delta);
            total = rp.supporters.size() + rp.adminSupport;
        } else {
            Store.Topic t = s.topics.get(r.intParam("news_id", -1));
            if (t == null) {
                return fail("帖子不存在");
            }
            t.adminSupport = Math.max(-t.supporters.size(), t.adminSupport + delta);
            total = t.supporters.size() + t.adminSupport;
        }
        return ok("support_num", String.valueOf(total), "is_support", false);
    }

    static Object moderate(StubServer.Req r) {
        Store s = r.store;
        if (!s.isAdmin(r.param("username"))) {
            return fail("没有权限");
        }
        String a = r.param("Action");
        boolean black = a.endsWith("_wait_black");
        String author;
        if (a.startsWith("deleteTopic") || a.startsWith("chang")) {
            Store.Topic t = s.topics.get(r.intParam("news_id", -1));
            if (t == null) {
                return fail("帖子不存在");
            }
            if (a.startsWith("changTopicExcellent")) {
                t.excellent = r.intParam("status", 0) == 1 ? 1 : 0;
            } else if (a.startsWith("changTopicTop")) {
                t.top = r.intParam("status", 0) == 1 ? 1 : 0;
            } else {
                t.deleted = true;
            }
            author = t.user;
        } else if (a.startsWith("deleteReply")) {
            Store.Reply rp = s.replies.get(r.intParam("reply_id", -1));
            if (rp == null) {
                return fail("回复不存在");
            }
            rp.deleted = true;
            author = rp.user;
        } else if (a.startsWith("deleteInfoReply")) {
            Store.NewsComment c = s.newsComments.get(r.intParam("reply_id", -1));
            if (c == null) {
                return fail("评论不存在");
            }
            c.deleted = true;
            author = c.user;
        } else { // blackUser
            author = r.param("user_id");
            black = true;
        }
        Store.User u = s.user(author);
        if (black && u != null) {
            u.banned = true;
        }
        return ok("result", "success");
    }

    static Object myReplies(StubServer.Req r) {
        Store s = r.store;
        List<JsonElement> res = new ArrayList<>();
        for (Store.Reply rp : s.replies.values()) {
            Store.Topic t = s.topics.get(rp.topicId);
            if (rp.user.equals(r.param("username")) && !rp.deleted && t != null && !t.deleted) {
                res.add(0, jsonObject("topic_id", t.id, "comment_content", rp.content, "comment_date", rp.date, "topic_base", t.title));
            }
        }
        return ok("res", Store.page(res, r.intParam("pages", 1), r.intParam("nums", 20)));
    }

    /** Replies others wrote under my topics. */
    static Object topicStatus(StubServer.Req r) {
        Store s = r.store;
        String me = r.param("username");
        List<JsonElement> res = new ArrayList<>();
        for (Store.Reply rp : s.replies.values()) {
            Store.Topic t = s.topics.get(rp.topicId);
            if (t != null && !t.deleted && t.user.equals(me) && !rp.user.equals(me) && !rp.deleted) {
                res.add(0, jsonObject("topic_id", String.valueOf(t.id), "topic_title", t.title, "topic_date", rp.date, "topic_base", rp.content,
                        "username", rp.user, "nickname", s.nick(rp.user), "userface", s.photo(rp.user)));
            }
        }
        return ok("res", Store.page(res, r.intParam("pages", 1), r.intParam("nums", 20)));
    }

    /** Topics by the users I follow. */
    static Object followedActivity(StubServer.Req r) {
        Store s = r.store;
        Store.User me = s.user(r.param("username"));
        List<Store.Topic> list = new ArrayList<>();
        for (Store.Topic t : s.topics.values()) {
            if (me != null && !t.deleted && me.following.contains(t.user)) {
                list.add(t);
            }
        }
        list.sort(BY_DATE);
        List<JsonElement> res = new ArrayList<>();
        for (Store.Topic t : Store.page(list, r.intParam("pages", 1), r.intParam("nums", 20))) {
            res.add(jsonObject("topic_id", String.valueOf(t.id), "topic_title", t.title, "topic_content", t.content, "topic_date", t.date,
                    "topic_image", t.picture, "username", t.user, "nickname", s.nick(t.user), "userface", s.photo(t.user),
                    "comment_number", s.commentCount(t), "showAddNotice", false));
        }
        return ok("res", res);
    }

    static Object ydComments(StubServer.Req r) {
        List<JsonElement> res = new ArrayList<>();
        for (JsonObject c : r.store.ydComments) {
            if (c.get("article_id").getAsString().equals(r.param("article_id"))) {
                String u = c.get("user_id").getAsString();
                res.add(0, jsonObject("Nickname", r.store.nick(u), "UserPhoto", r.store.photo(u), "comment_content", c.get("content"),
                        "comment_date", c.get("date"), "user_id", u));
            }
        }
        return ok("res", res);
    }

    static Object ydPostComment(StubServer.Req r) {
        if (r.store.user(r.param("username")) == null) {
            return fail("请先登录");
        }
        if (r.param("article_id").isEmpty() || r.param("content").isEmpty()) {
            return fail("内容不能为空");
        }
        r.store.ydComments.add(jsonObject("article_id", r.param("article_id"), "user_id", r.param("username"), "content", r.param("content"), "date", Store.now()));
        return ok();
    }

    static Object ydShare(StubServer.Req r) {
        if (r.store.user(r.param("username")) == null) {
            return fail("请先登录");
        }
        r.store.ydShares.add(jsonObject("title", r.param("title"), "desc", r.param("desc"), "imgUrl", r.param("imgUrl"), "article_id", r.param("article_id"),
                "ydUrl", r.param("ydUrl"), "username", r.param("username"), "date", Store.now()));
        return ok();
    }
}
