package stubserver;

// Stand-in for the app's backend: accounts. do_v2.php / do_default_en.php (log in, register with
// SMS code or by a sign-in SDK, start-up login, password, profile, delete), do_gift.php get_vcode
// and invitations, do.php (forgotten password, favourites), do_fix.php (blood-pressure
// calibration), do_version.php, do_band_v2.php, feedback.php and upload.php.

import static stubserver.Store.fail;
import static stubserver.Store.jsonObject;
import static stubserver.Store.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class AccountApi {

    private AccountApi() {
    }

    static void register() {
        Routes.action("do_v2.php", "userLogin", AccountApi::login);
        Routes.action("do_v2.php", "userRegister", AccountApi::registerThirdParty);
        Routes.action("do_v2.php", "userRegister_vcode", AccountApi::registerWithCode);
        Routes.action("do_v2.php", "userInit_v2", AccountApi::init);
        Routes.action("do_v2.php", "userChangePassword", AccountApi::changePassword);
        Routes.action("do_v2.php", "user_cuicide", AccountApi::delete);
        Routes.action("do_v2.php", "modify_age_sex", AccountApi::profile);
        Routes.action("do_v2.php", "modify_nickname", AccountApi::profile);
        Routes.action("do_v2.php", "modify_photo", AccountApi::profile);
        Routes.action("do_v2.php", "syncRegID", AccountApi::syncRegId);
        Routes.action("do_gift.php", "get_vcode", AccountApi::sendCode);
        Routes.action("do_gift.php", "get_inivite_code", AccountApi::inviteCode);
        Routes.action("do_gift.php", "get_inivite_value", AccountApi::inviteValue);
        Routes.action("do_gift.php", "get_inivite_list", AccountApi::inviteList);
        Routes.action("do.php", "Forget", AccountApi::forget);
        Routes.path("do.php", AccountApi::favour);
        Routes.action("do_fix.php", "addFix_hand", AccountApi::addFix);
        Routes.action("do_fix.php", "removeFix", AccountApi::removeFix);
        Routes.action("do_version.php", "CheckVersion_v2", AccountApi::checkVersion);
        Routes.action("do_band_v2.php", "update_band_info", AccountApi::bandInfo);
        Routes.path("feedback.php", AccountApi::feedback);
        Routes.action("do_userpage.php", "get_feedback_list", AccountApi::feedbackList);
        Routes.path("upload.php", AccountApi::upload);
    }

    private static JsonObject loginAnswer(Store s, Store.User u, int reward) {
        return ok("res_reward", reward, "res", s.userJson(u));
    }

    static Object login(StubServer.Req r) {
        Store s = r.store;
        Store.User u = s.user(r.param("username"));
        if (u == null) {
            return fail("该账号尚未注册");
        }
        if (!u.password.equals(r.param("password"))) {
            return fail("密码错误");
        }
        return loginAnswer(s, u, 0);
    }

    private static int welcome(Store s, Store.User u) {
        int reward = s.seed.get("register_reward").getAsInt();
        if (reward > 0) {
            s.ledger(u.username, reward, "注册奖励", "");
        }
        return reward;
    }

    /** Register-or-login for the QQ/Weibo/WeChat sign-in (usertype set), plain register otherwise. */
    static Object registerThirdParty(StubServer.Req r) {
        Store s = r.store;
        String name = r.param("username");
        String type = r.param("usertype");
        if (name.isEmpty() || r.param("password").isEmpty()) {
            return fail("账号或密码为空");
        }
        Store.User u = s.user(name);
        if (u != null) {
            if (!type.isEmpty() && type.equals(u.type)) {
                u.password = r.param("password"); // the sign-in SDK vouches for the account; its token changes
                return loginAnswer(s, u, 0);
            }
            if (u.password.equals(r.param("password"))) {
                return loginAnswer(s, u, 0);
            }
            return fail("该账号已注册");
        }
        u = s.register(name, r.param("password"), type);
        u.nickname = r.param("nickname");
        u.photo = r.param("userface");
        return loginAnswer(s, u, welcome(s, u));
    }

    static Object registerWithCode(StubServer.Req r) {
        Store s = r.store;
        String mobile = r.param("username");
        if (!mobile.matches("1\\d{10}")) {
            return fail("手机号码格式不正确");
        }
        if (r.param("password").length() < 6) {
            return fail("密码至少6位");
        }
        String code = s.smsCodes.get(mobile);
        if (code == null || !code.equals(r.param("vcode"))) {
            return fail("验证码错误");
        }
        if (s.user(mobile) != null) {
            return fail("该手机号已注册");
        }
        s.smsCodes.remove(mobile);
        Store.User u = s.register(mobile, r.param("password"), "");
        Store.User inviter = r.param("invitecode").isEmpty() ? null : s.userByInviteCode(r.param("invitecode"));
        if (inviter != null) {
            u.invitedBy = inviter.username;
            String tag = s.seed.get("invite_reward_tag").getAsString();
            s.earn(inviter.username, tag, s.coinRule(tag)[0], mobile);
        }
        return loginAnswer(s, u, welcome(s, u));
    }

    static Object init(StubServer.Req r) {
        Store s = r.store;
        Store.User u = s.auth(r.param("username"), r.param("password"));
        JsonObject answer = ok("res_status", u == null ? "failed" : "success", "temai", s.seed.getAsJsonObject("app_config"));
        if (u != null) {
            answer.add("res", s.userJson(u));
        }
        return answer;
    }

    static Object changePassword(StubServer.Req r) {
        Store.User u = r.store.auth(r.param("username"), r.param("password"));
        if (u == null) {
            return fail("原密码错误");
        }
        if (r.param("new_password").length() < 6) {
            return fail("新密码至少6位");
        }
        u.password = r.param("new_password");
        return ok();
    }

    static Object delete(StubServer.Req r) {
        Store s = r.store;
        Store.User u = s.auth(r.param("username"), r.param("password"));
        if (u == null) {
            return fail("密码错误");
        }
        s.users.remove(u.username);
        s.dataItems.removeIf(d -> d.user.equals(u.username));
        for (Store.User other : s.users.values()) {
            other.following.remove(u.username);
            other.family.removeIf(f -> f[0].equals(u.username));
        }
        return ok();
    }

    static Object profile(StubServer.Req r) {
        Store.User u = r.store.auth(r.param("username"), r.param("password"));
        if (u == null) {
            return fail("请重新登录");
        }
        switch (r.param("Action")) {
            case "modify_nickname":
                if (r.param("nickname").isEmpty()) {
                    return fail("昵称不能为空");
                }
                u.nickname = r.param("nickname");
                break;
            case "modify_photo":
                u.photo = r.param("photo");
                break;
            default:
                u.age = r.intParam("age", u.age);
                if (!r.param("sex").isEmpty()) {
                    u.sex = r.param("sex");
                }
        }
        return ok("res", r.store.userJson(u));
    }

    static Object syncRegId(StubServer.Req r) {
        Store.User u = r.store.user(r.param("user_id"));
        if (u == null) {
            return fail("no such user");
        }
        u.regId = r.param("reg_id");
        return ok();
    }

    static Object sendCode(StubServer.Req r) {
        String mobile = r.param("username");
        if (!mobile.matches("1\\d{10}")) {
            return fail("手机号码格式不正确");
        }
        if (r.store.user(mobile) != null) {
            return fail("该手机号已注册");
        }
        String code = r.store.randomDigits(6);
        r.store.smsCodes.put(mobile, code);
        System.out.println("[stubserver] SMS to " + mobile + ": code " + code);
        return ok("result", "success");
    }

    static Object forget(StubServer.Req r) {
        Store.User u = r.store.user(r.param("username"));
        if (u == null || !u.type.isEmpty()) {
            return fail("该手机号尚未注册");
        }
        u.password = r.store.randomDigits(6);
        r.store.smsCodes.put(u.username, u.password);
        System.out.println("[stubserver] SMS to " + u.username + ": new password " + u.password);
        return ok("result", "success", "msg", "新密码已通过短信发送");
    }

    /** do.php favourites (TopicFavorRequest): needs the topic, which that request never sends. */
    static Object favour(StubServer.Req r) {
        Store s = r.store;
        Store.User u = s.user(r.param("username"));
        Store.Topic t = s.topics.get(r.intParam("topic_id", r.intParam("news_id", -1)));
        if (u == null || t == null) {
            return jsonObject("succeed", false, "msg", u == null ? "请先登录" : "帖子不存在");
        }
        String key = "favour:" + t.id;
        if ("1".equals(r.param("is_favor"))) {
            u.addr.put(key, "1");
        } else {
            u.addr.remove(key);
        }
        return jsonObject("succeed", true, "msg", "");
    }

    static Object inviteCode(StubServer.Req r) {
        Store.User u = r.store.user(r.param("username"));
        return u == null ? fail("请先登录") : ok("invite_code", u.inviteCode);
    }

    static Object inviteValue(StubServer.Req r) {
        Store s = r.store;
        String name = r.param("username");
        int num = 0;
        for (Store.User u : s.users.values()) {
            if (u.invitedBy.equals(name)) {
                num++;
            }
        }
        String tag = s.seed.get("invite_reward_tag").getAsString();
        int value = 0;
        for (Store.CoinEntry c : s.coins) {
            if (c.user.equals(name) && tag.equals(c.tag)) {
                value += c.add;
            }
        }
        return ok("invite_num", num, "invite_reward_value", value);
    }

    static Object inviteList(StubServer.Req r) {
        Store s = r.store;
        String name = r.param("username");
        Store.User me = s.user(name);
        String tag = s.seed.get("invite_reward_tag").getAsString();
        List<JsonElement> res = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            if (!u.invitedBy.equals(name)) {
                continue;
            }
            int value = 0;
            for (Store.CoinEntry c : s.coins) {
                if (c.user.equals(name) && tag.equals(c.tag) && c.value.equals(u.username)) {
                    value += c.add;
                }
            }
            res.add(jsonObject("user_id", u.username, "Nickname", u.nickname, "coin_num", s.balance(u.username),
                    "fun_num", SocialApi.fans(s, u.username), "topic_num", ForumApi.topicCount(s, u.username),
                    "invite_time", u.regDate, "UserPhoto", u.photo, "invite_value", value,
                    "showAddNotice", me == null || !me.following.contains(u.username)));
        }
        return ok("res", Store.page(res, r.intParam("pages", 1), r.intParam("nums", 20)));
    }

    static Object addFix(StubServer.Req r) {
        Store.User u = r.store.user(r.param("username"));
        if (u == null) {
            return fail("请先登录");
        }
        if (!r.param("value").matches("\\d+/\\d+") || !r.param("base").matches("\\d+")) {
            return fail("校准数据不正确");
        }
        u.fix = r.param("value") + "/" + r.param("base");
        u.fixTime = Store.now();
        return ok("fix_str", u.fix, "fix_date", u.fixTime);
    }

    static Object removeFix(StubServer.Req r) {
        Store.User u = r.store.user(r.param("username"));
        if (u == null) {
            return fail("请先登录");
        }
        u.fix = "";
        u.fixTime = "";
        return ok("result", "success");
    }

    static Object checkVersion(StubServer.Req r) {
        JsonObject v = r.store.seed.getAsJsonObject("version").deepCopy();
        if (!r.param("package_name").isEmpty()) {
            v.addProperty("update_packetname", r.param("package_name"));
        }
        v.addProperty("status", "success");
        v.addProperty("msg", "");
        return v;
    }

    static Object bandInfo(StubServer.Req r) {
        Store.User u = r.store.user(r.param("username"));
        if (u == null) {
            return fail("请先登录");
        }
        u.bandAddr = r.param("addr");
        return ok("result", "success");
    }

    static Object feedback(StubServer.Req r) {
        Store s = r.store;
        if (r.param("content").isEmpty()) {
            return fail("内容为空");
        }
        s.feedbacks.add(jsonObject("feedback_id", s.newId(), "feedback_date", Store.now(), "feedback_content", r.param("content"),
                "feedback_reply", "", "username", r.param("username"), "score", r.param("score"), "version", r.param("version")));
        return ok();
    }

    static Object feedbackList(StubServer.Req r) {
        List<JsonElement> res = new ArrayList<>();
        for (JsonObject f : r.store.feedbacks) {
            if (f.get("username").getAsString().equals(r.param("username"))) {
                JsonObject row = f.deepCopy();
                row.remove("username");
                row.remove("score");
                row.remove("version");
                res.add(0, row);
            }
        }
        return ok("res", res);
    }

    /** Stores each uploaded file under its name; any image path ending in that name serves it. */
    static Object upload(StubServer.Req r) {
        if (r.files.isEmpty()) {
            return StubServer.Raw.text(400, "text/plain; charset=utf-8", "error: no file");
        }
        String name = "";
        for (java.util.Map.Entry<String, byte[]> f : r.files.entrySet()) {
            name = f.getKey();
            r.store.uploads.put(name, f.getValue());
        }
        String url = "http://" + r.host + "/upload/" + name;
        return ok("file", url, "url", url, "name", name);
    }
}
