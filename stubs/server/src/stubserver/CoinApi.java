package stubserver;

// Stand-in for the app's backend: the coin ledger and the coin store. do_coin_ex.php (add_coin
// adds on the server and never takes the client's total), do_task.php, do_gift.php (gift feed,
// leaderboards) and do_store.php (goods, addresses, orders, special offers).

import static stubserver.Store.fail;
import static stubserver.Store.jsonObject;
import static stubserver.Store.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CoinApi {

    private CoinApi() {
    }

    static void register() {
        Routes.action("do_coin_ex.php", "add_coin", CoinApi::addCoin);
        Routes.action("do_coin_ex.php", "get_today_yd_news_inc", r -> ok("result", r.store.todayAdded(r.param("username"), "yd_news")));
        Routes.action("do_coin_ex.php", "get_coin_list", CoinApi::coinList);
        Routes.action("do_task.php", "getTodayCoinStatus", r -> ok("value", r.store.balance(r.param("username")),
                "value_today", r.store.todayAdded(r.param("username"), null)));
        Routes.action("do_task.php", "getCoinInfo", CoinApi::coinInfo);
        Routes.action("do_task.php", "getTodayTaskStatus_v2", CoinApi::taskStatus);
        Routes.action("do_gift.php", "getGiftList_v2", r -> ok("res", Store.page(giftFeed(r), r.intParam("pages", 1), r.intParam("nums", 20))));
        Routes.action("do_gift.php", "get_gift_list_activity_v2", r -> ok("res", Store.page(giftFeed(r), 1, 20)));
        Routes.action("do_gift.php", "get_gift_list_v2", CoinApi::userGifts);
        Routes.action("do_gift.php", "get_top_list", CoinApi::topList);
        Routes.action("do_store.php", "get_goods_list", CoinApi::goodsList);
        Routes.action("do_store.php", "get_goods_detail", CoinApi::goodsDetail);
        Routes.action("do_store.php", "get_goods_status", CoinApi::goodsStatus);
        Routes.action("do_store.php", "get_store_addr", CoinApi::address);
        Routes.action("do_store.php", "update_store_addr", CoinApi::updateAddress);
        Routes.action("do_store.php", "make_order", CoinApi::makeOrder);
        Routes.action("do_store.php", "get_order_list", CoinApi::orderList);
        Routes.action("do_store.php", "get_order_detail", CoinApi::orderDetail);
        Routes.action("do_store.php", "getTemaiListBanner", r -> ok("res", r.store.seed.getAsJsonArray("temai")));
        Routes.action("do_v2.php", "getTemaiListAll", r -> ok("res", r.store.seed.getAsJsonArray("temai")));
    }

    static Object addCoin(StubServer.Req r) {
        Store s = r.store;
        String name = r.param("username");
        if (s.user(name) == null) {
            return fail("请先登录", "coin", 0, "today_add_coin", 0, "add_coin", 0, "show_reward", false);
        }
        String tag = r.param("coin_tag");
        int requested = r.intParam("coin", 0);
        if ("stepCounterValue".equals(tag)) {
            // one coin per 100 steps walked, whatever the app asks for
            requested = Math.min(requested, Math.max(0, r.intParam("coin_value", 0)) / 100);
        }
        int added = tag.isEmpty() ? 0 : s.earn(name, tag, requested, r.param("coin_value"));
        int[] tt = s.coinRule("tt_reward");
        boolean reward = !"tt_reward".equals(tag) && s.todayAdded(name, "tt_reward") < tt[1];
        Object[] kv = {"coin", s.balance(name), "today_add_coin", s.todayAdded(name, null), "add_coin", added, "show_reward", reward};
        return added > 0 ? ok(kv) : fail("今天的这项奖励已经领过了", kv);
    }

    /** The ledger, newest first; coin_sum is the balance before the entry (the app shows "sum + add"). */
    static Object coinList(StubServer.Req r) {
        List<JsonElement> res = new ArrayList<>();
        for (Store.CoinEntry c : r.store.coins) {
            if (c.user.equals(r.param("username"))) {
                res.add(0, jsonObject("coin_add", String.valueOf(c.add), "coin_date", c.date, "coin_sum", String.valueOf(c.sum - c.add), "coin_tag", c.tag));
            }
        }
        return ok("res", Store.page(res, r.intParam("pages", 1), r.intParam("nums", 20)));
    }

    static Object coinInfo(StubServer.Req r) {
        int total = 0;
        for (Store.CoinEntry c : r.store.coins) {
            if (c.user.equals(r.param("username")) && c.add > 0) {
                total += c.add;
            }
        }
        return ok("value", r.store.balance(r.param("username")), "value_today", r.store.todayAdded(r.param("username"), null), "value_total", total);
    }

    static Object taskStatus(StubServer.Req r) {
        Store s = r.store;
        String name = r.param("username");
        List<JsonElement> res = new ArrayList<>();
        for (String tag : s.seed.getAsJsonObject("coin_rules").keySet()) {
            if (tag.startsWith("_")) {
                continue;
            }
            int[] rule = s.coinRule(tag);
            int taken = s.todayAdded(name, tag);
            res.add(jsonObject("task_type", tag, "task_value", rule[0], "task_taken_value", taken, "task_status", taken >= rule[1]));
        }
        return ok("value", s.balance(name), "value_today", s.todayAdded(name, null), "res", res);
    }

    private static List<JsonElement> giftFeed(StubServer.Req r) {
        Store s = r.store;
        Store.User me = s.user(r.param("username"));
        List<JsonElement> res = new ArrayList<>();
        for (Store.Order o : s.orders) {
            JsonObject g = s.goods(o.goodsId);
            res.add(0, jsonObject("user_id", o.user, "Nickname", s.nick(o.user), "UserPhoto", s.photo(o.user), "order_date", o.date,
                    "description", "兑换了" + (g == null ? "" : g.get("goods_name").getAsString()),
                    "showAddNotice", me == null || !me.following.contains(o.user) && !o.user.equals(me.username)));
        }
        return res;
    }

    static Object userGifts(StubServer.Req r) {
        Store s = r.store;
        List<JsonElement> res = new ArrayList<>();
        for (Store.Order o : s.orders) {
            if (o.user.equals(r.param("username"))) {
                JsonObject g = s.goods(o.goodsId);
                res.add(0, jsonObject("order_goods_id", o.goodsId, "order_goods_img", g == null ? "" : g.get("goods_img_list"),
                        "coin_use", o.coinUse, "order_date", o.date, "description", g == null ? "" : g.get("goods_name")));
            }
        }
        return ok("res", res);
    }

    /** Leaderboards computed from today's ledger (or from invitations). */
    static Object topList(StubServer.Req r) {
        Store s = r.store;
        String type = r.param("type");
        String day = Store.today();
        Map<String, Integer> score = new HashMap<>();
        if ("invite".equals(type)) {
            for (Store.User u : s.users.values()) {
                if (!u.invitedBy.isEmpty()) {
                    score.merge(u.invitedBy, 1, Integer::sum);
                }
            }
        } else {
            String tag = "pedomter".equals(type) ? "stepCounterValue" : "game".equals(type) ? "cmcm_game"
                    : "news".equals(type) ? "yd_news" : "tt".equals(type) ? "tt_reward" : null;
            for (Store.CoinEntry c : s.coins) {
                if (c.add > 0 && c.date.startsWith(day) && (tag == null || tag.equals(c.tag))) {
                    int v = c.add;
                    if ("stepCounterValue".equals(tag)) {
                        try {
                            v = Integer.parseInt(c.value); // steps
                        } catch (NumberFormatException e) {
                            v = c.add * 100;
                        }
                        score.merge(c.user, v, Math::max);
                    } else {
                        score.merge(c.user, v, Integer::sum);
                    }
                }
            }
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(score.entrySet());
        ranked.removeIf(e -> s.user(e.getKey()) == null || e.getValue() <= 0);
        Collections.sort(ranked, (a, b) -> b.getValue() - a.getValue());
        List<JsonElement> res = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++) {
            String u = ranked.get(i).getKey();
            res.add(jsonObject("top_value", ranked.get(i).getValue(), "user_id", u, "top_rank", i + 1, "Nickname", s.nick(u), "UserPhoto", s.photo(u)));
        }
        return ok("res", Store.page(res, r.intParam("pages", 1), r.intParam("nums", 20)));
    }

    static Object goodsList(StubServer.Req r) {
        List<JsonElement> res = new ArrayList<>();
        for (JsonElement g : r.store.seed.getAsJsonArray("goods")) {
            res.add(r.store.goodsJson(g.getAsJsonObject()));
        }
        return ok("res", res);
    }

    static Object goodsDetail(StubServer.Req r) {
        JsonObject g = r.store.goods(r.intParam("goods_id", -1));
        return g == null ? fail("商品不存在") : ok("res", r.store.goodsJson(g));
    }

    static Object goodsStatus(StubServer.Req r) {
        Store s = r.store;
        JsonObject g = s.goods(r.intParam("goods_id", -1));
        if (g == null) {
            return fail("商品不存在");
        }
        Store.User u = s.user(r.param("username"));
        String action = "order", state = "enabled", text = "立即兑换";
        if (u == null) {
            action = "login";
            text = "登录后兑换";
        } else if (s.stock.getOrDefault(g.get("goods_id").getAsInt(), 0) <= 0) {
            state = "disabled";
            text = "已兑完";
        } else if (s.balance(u.username) < g.get("goods_price_coin").getAsInt()) {
            state = "disabled";
            text = "金币不足";
        }
        return ok("res", jsonObject("action", action, "btn_state", state, "text", text));
    }

    static final String[] ADDR_KEYS = {"realname", "phone", "province", "city", "county", "content"};

    static Object address(StubServer.Req r) {
        Store.User u = r.store.user(r.param("username"));
        if (u == null) {
            return fail("请先登录");
        }
        JsonObject a = new JsonObject();
        for (String k : ADDR_KEYS) {
            a.addProperty(k, u.addr.getOrDefault(k, ""));
        }
        return ok("res", a);
    }

    static Object updateAddress(StubServer.Req r) {
        Store.User u = r.store.auth(r.param("username"), r.param("password"));
        if (u == null) {
            return fail("密码错误");
        }
        if (r.param("realname").isEmpty() || r.param("phone").isEmpty() || r.param("content").isEmpty()) {
            return fail("请填写完整的收货地址");
        }
        for (String k : ADDR_KEYS) {
            u.addr.put(k, r.param(k));
        }
        return ok();
    }

    static Object makeOrder(StubServer.Req r) {
        Store s = r.store;
        Store.User u = s.auth(r.param("username"), r.param("password"));
        if (u == null) {
            return fail("账号或密码错误");
        }
        JsonObject g = s.goods(r.intParam("goods_id", -1));
        if (g == null) {
            return fail("商品不存在");
        }
        int id = g.get("goods_id").getAsInt();
        int price = g.get("goods_price_coin").getAsInt();
        if (s.stock.getOrDefault(id, 0) <= 0) {
            return fail("商品已兑完");
        }
        if (s.balance(u.username) < price) {
            return fail("金币不足");
        }
        if (r.param("order_addr").replace(":", "").trim().isEmpty()) {
            return fail("请填写收货地址");
        }
        s.stock.merge(id, -1, Integer::sum);
        Store.Order o = new Store.Order();
        o.num = Store.now().replaceAll("\\D", "") + s.randomDigits(4);
        o.user = u.username;
        o.goodsId = id;
        o.coinUse = price;
        o.addr = r.param("order_addr");
        o.date = Store.now();
        s.orders.add(o);
        s.ledger(u.username, -price, "兑换商品", o.num);
        return ok("res", o.num);
    }

    static Object orderList(StubServer.Req r) {
        List<JsonElement> res = new ArrayList<>();
        for (Store.Order o : r.store.orders) {
            if (o.user.equals(r.param("username"))) {
                res.add(0, r.store.orderJson(o));
            }
        }
        return ok("res", res);
    }

    static Object orderDetail(StubServer.Req r) {
        for (Store.Order o : r.store.orders) {
            if (o.num.equals(r.param("order_num"))) {
                return ok("res", r.store.orderJson(o));
            }
        }
        return fail("订单不存在");
    }
}
