package stubserver;

// Stand-in for the app's backend: data items (do_data_item.php upload, remove, list, and the
// tab-separated backup file data_users/<user>.csv), the emotion reading from a heart-rate series
// (do_emo.php, asked by emokit.data.HeartRateRequest), help videos, ad flags, weather (the
// weather_mini JSON and WeatherApi XML the app reads), WeChat sign-in (sns/oauth2/access_token,
// sns/userinfo), and plain files: uploaded images, seed images, news pages, help pages.

import static stubserver.Store.fail;
import static stubserver.Store.jsonObject;
import static stubserver.Store.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

final class MiscApi {

    private MiscApi() {
    }

    static void register() {
        Routes.action("do_data_item.php", "CCDataUpload", MiscApi::dataUpload);
        Routes.action("do_data_item.php", "CCDataRemove", MiscApi::dataRemove);
        Routes.action("do_data_item.php", "getDataList", r -> dataList(r, true));
        Routes.action("do_data_item.php", "restoreData", r -> dataList(r, false));
        Routes.action("do_emo.php", "getEmoByHeartRate", MiscApi::emotion);
        Routes.action("do_help.php", "getHelpData", r -> {
            JsonObject help = r.store.seed.getAsJsonObject("help");
            return ok("res", help.has(r.param("type")) ? help.get(r.param("type")) : help.get("_default"));
        });
        Routes.action("do_banner.php", "getSSPADCtl_rpc", r -> {
            JsonObject o = ok();
            r.store.seed.getAsJsonObject("ad_flags").entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            return o;
        });
        Routes.path("weather_mini", MiscApi::weatherJson);
        Routes.path("WeatherApi", MiscApi::weatherXml);
        Routes.path("access_token", MiscApi::wxToken);
        Routes.path("userinfo", MiscApi::wxUser);
    }

    static long tick(Store.DataItem d) {
        try {
            return Long.parseLong(d.tick.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Object dataUpload(StubServer.Req r) {
        Store s = r.store;
        if (s.user(r.param("cc_user")) == null || r.param("type").isEmpty() || r.param("cc_tick").isEmpty()) {
            return fail("缺少用户、类型或时间");
        }
        s.dataItems.removeIf(d -> d.user.equals(r.param("cc_user")) && d.type.equals(r.param("type")) && d.tick.equals(r.param("cc_tick")));
        Store.DataItem d = new Store.DataItem();
        d.user = r.param("cc_user");
        d.type = r.param("type");
        d.value = r.param("cc_value");
        d.day = r.param("cc_day");
        d.month = r.param("cc_month").isEmpty() && d.day.length() >= 7 ? d.day.substring(0, 7) : r.param("cc_month");
        d.time = r.param("cc_time");
        d.extra = r.param("cc_extra");
        d.tick = r.param("cc_tick");
        s.dataItems.add(d);
        return ok("result", "success");
    }

    static Object dataRemove(StubServer.Req r) {
        boolean removed = r.store.dataItems.removeIf(d -> d.user.equals(r.param("cc_user")) && d.type.equals(r.param("type"))
                && d.tick.equals(r.param("cc_tick")));
        return removed ? ok("result", "success") : fail("记录不存在");
    }

    static JsonObject recordJson(Store.DataItem d) {
        return jsonObject("cc_user", d.user, "cc_value", d.value, "cc_day", d.day, "cc_month", d.month, "cc_time", d.time,
                "cc_tick", d.tick, "cc_extra", d.extra);
    }

    static Object dataList(StubServer.Req r, boolean paged) {
        List<Store.DataItem> list = new ArrayList<>();
        for (Store.DataItem d : r.store.dataItems) {
            if (d.user.equals(r.param("username")) && d.type.equals(r.param("type"))) {
                list.add(d);
            }
        }
        list.sort((a, b) -> Long.compare(tick(b), tick(a)));
        if (paged) {
            list = Store.page(list, r.intParam("pages", 1), r.intParam("nums", 20));
        }
        List<JsonElement> res = new ArrayList<>();
        for (Store.DataItem d : list) {
            res.add(recordJson(d));
        }
        return ok("res", res);
    }

    /** Backup file: one tab-separated line a record: type, value, extra, day, time, tick, month. */
    static Object csv(StubServer.Req r, String user) {
        if (r.store.user(user) == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Store.DataItem d : r.store.dataItems) {
            if (d.user.equals(user)) {
                String[] cols = {d.type, d.value, d.extra, d.day, d.time, d.tick, d.month.isEmpty() ? "-" : d.month};
                for (int i = 0; i < cols.length; i++) {
                    sb.append(i == 0 ? "" : "\t").append(cols[i] == null ? "" : cols[i].replaceAll("[\t\r\n]", " "));
                }
                sb.append('\n');
            }
        }
        return StubServer.Raw.text(200, "text/csv; charset=utf-8", sb.toString());
    }

    /**
     * Emotion from a heart-rate series "72,75,80": rc_main calm|excited|tense|tired|normal (from the
     * beat-to-beat variability and the mean rate), rc_minor alert|relaxed|stable (the trend),
     * exciting low|normal|high (the mean rate), exciting_trend up|steady|down.
     */
    static Object emotion(StubServer.Req r) {
        List<Double> hr = new ArrayList<>();
        for (String v : r.param("hr").split(",")) {
            try {
                double d = Double.parseDouble(v.trim());
                if (d >= 30 && d <= 220) {
                    hr.add(d);
                }
            } catch (NumberFormatException e) {
                // skipped
            }
        }
        if (hr.size() < 3) {
            return StubServer.Raw.text(400, "application/json; charset=utf-8", "{\"status\":\"failed\",\"error_msg\":\"心率数据不足\"}");
        }
        double mean = 0;
        for (double d : hr) {
            mean += d / hr.size();
        }
        double sq = 0;
        for (int i = 1; i < hr.size(); i++) {
            double diff = 60000 / hr.get(i) - 60000 / hr.get(i - 1);
            sq += diff * diff;
        }
        double rmssd = Math.sqrt(sq / (hr.size() - 1));
        int third = Math.max(1, hr.size() / 3);
        double first = 0, last = 0;
        for (int i = 0; i < third; i++) {
            first += hr.get(i) / third;
            last += hr.get(hr.size() - 1 - i) / third;
        }
        String trend = last - first > 3 ? "up" : first - last > 3 ? "down" : "steady";
        String main = rmssd >= 40 ? (mean > 85 ? "excited" : "calm") : rmssd < 20 ? (mean > 85 ? "tense" : "tired") : "normal";
        String minor = "up".equals(trend) ? "alert" : "down".equals(trend) ? "relaxed" : "stable";
        String exciting = mean < 65 ? "low" : mean > 85 ? "high" : "normal";
        return ok("result", jsonObject("rc_main", main, "rc_minor", minor, "exciting", exciting, "exciting_trend", trend,
                "hr_mean", Math.round(mean), "rmssd", Math.round(rmssd)));
    }

    private static String weekday(Calendar c) {
        return "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1) + "";
    }

    private static List<JsonObject> days(Store s) {
        List<JsonObject> out = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        for (JsonElement e : s.seed.getAsJsonObject("weather").getAsJsonArray("days")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("date", c.get(Calendar.DAY_OF_MONTH) + "日星期" + weekday(c));
            out.add(d);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return out;
    }

    static Object weatherJson(StubServer.Req r) {
        JsonObject w = r.store.seed.getAsJsonObject("weather");
        if (r.param("city").isEmpty()) {
            return jsonObject("status", "failed", "desc", "城市为空"); // any status but the app's "1000" takes its error path
        }
        List<JsonElement> forecast = new ArrayList<>();
        for (JsonObject d : days(r.store)) {
            forecast.add(jsonObject("date", d.get("date"), "high", "高温 " + d.get("high").getAsInt() + "℃", "low", "低温 " + d.get("low").getAsInt() + "℃",
                    "fengli", d.get("fengli"), "type", d.get("type"), "fengxiang", d.get("fengxiang")));
        }
        return jsonObject("status", 1000, "desc", "OK", "data", jsonObject("wendu", w.get("wendu"), "ganmao", w.get("ganmao"), "city", r.param("city"),
                "forecast", forecast));
    }

    private static String xmlElement(String tag, String value) {
        return "<" + tag + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + tag + ">";
    }

    static Object weatherXml(StubServer.Req r) {
        JsonObject w = r.store.seed.getAsJsonObject("weather");
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<resp>");
        sb.append(xmlElement("city", r.param("city"))).append(xmlElement("wendu", w.get("wendu").getAsString())).append(xmlElement("shidu", w.get("shidu").getAsString()));
        sb.append("<forecast>");
        for (JsonObject d : days(r.store)) {
            String wind = xmlElement("fengxiang", d.get("fengxiang").getAsString()) + xmlElement("fengli", d.get("fengli").getAsString());
            sb.append("<weather>").append(xmlElement("date", d.get("date").getAsString()))
                    .append(xmlElement("high", "高温 " + d.get("high").getAsInt() + "℃")).append(xmlElement("low", "低温 " + d.get("low").getAsInt() + "℃"))
                    .append("<day>").append(xmlElement("type", d.get("type").getAsString())).append(wind).append("</day>")
                    .append("<night>").append(xmlElement("type", d.get("night_type").getAsString())).append(wind).append("</night>")
                    .append("</weather>");
        }
        sb.append("</forecast><zhishus>");
        for (JsonElement e : w.getAsJsonArray("zhishu")) {
            JsonObject z = e.getAsJsonObject();
            sb.append("<zhishu>").append(xmlElement("name", z.get("name").getAsString())).append(xmlElement("value", z.get("value").getAsString()))
                    .append(xmlElement("detail", z.get("detail").getAsString())).append("</zhishu>");
        }
        sb.append("</zhishus></resp>\n");
        return StubServer.Raw.text(200, "text/xml; charset=utf-8", sb.toString());
    }

    /** The WeChat account is derived from the authorisation code the (stand-in) SDK hands over. */
    static Object wxToken(StubServer.Req r) {
        // Unlike WeChat's sns/oauth2/access_token, which also needs the secret and grant_type and
        // refuses a code it did not issue or one already used, this stub needs only a non-empty
        // code and appid and accepts any code, including a reused one. The same code always yields
        // the same openid. The success reply also leaves out the expires_in and scope fields that
        // WeChat returns.
        String code = r.param("code");
        if (code.isEmpty() || r.param("appid").isEmpty()) {
            return jsonObject("errcode", 1, "errmsg", "未知的授权码");
        }
        String id = Integer.toHexString(code.hashCode() & 0x7fffffff);
        String token = "at" + r.store.randomDigits(12);
        r.store.wxTokens.put(token, id);
        // no errcode/errmsg on success: the app treats any errmsg as failure
        return jsonObject("access_token", token, "refresh_token", "rt" + r.store.randomDigits(12), "openid", "o" + id);
    }

    /**
     * Unlike WeChat's sns/userinfo, this stub checks only that the token was issued here and
     * matches the openid. Its reply carries just openid, nickname, headimgurl and unionid, with
     * none of the sex, province, city, country or privilege fields that WeChat sends. The picture
     * address points at the seed image path, so files draws a placeholder square for it.
     */
    static Object wxUser(StubServer.Req r) {
        String id = r.store.wxTokens.get(r.param("access_token"));
        if (id == null || !r.param("openid").equals("o" + id)) {
            return jsonObject("errcode", 2, "errmsg", "未知的令牌");
        }
        return jsonObject("openid", "o" + id, "nickname", "微信用户" + id.substring(Math.max(0, id.length() - 4)),
                "headimgurl", "http://images.example/seed/wx_" + id + ".png", "unionid", "u" + id);
    }

    // ------------------------------------------------------------------ files

    static final String[] IMAGE_PREFIXES = {"upload_", "xyzsup_", "img_", "photo_"};

    static Object files(StubServer.Req r) {
        Store s = r.store;
        String path = StubServer.decode(r.path);
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.contains("/data_users/") && name.endsWith(".csv")) {
            return csv(r, name.substring(0, name.length() - 4));
        }
        if (name.startsWith("infocontentview") || name.startsWith("infocontent") || name.equals("newscontent.php")) {
            Store.News n = s.news.get(r.intParam("info_id", r.intParam("nid", -1)));
            if (n != null) {
                return html(n.seed.get("info_title").getAsString(), "<p>" + n.seed.get("info_content").getAsString() + "</p>");
            }
            Store.Topic t = s.topics.get(r.intParam("nid", -1));
            return t == null || t.deleted ? null : html(t.title, "<p>" + t.content + "</p>");
        }
        JsonObject pages = s.seed.getAsJsonObject("pages");
        if (pages.has(name)) {
            return html("", pages.get(name).getAsString());
        }
        if ("cpu.baidu.com".equals(r.host)) {
            StringBuilder sb = new StringBuilder();
            for (Store.News n : s.news.values()) {
                sb.append("<p><a href=\"http://www.news-portal.example/info/infocontentview.php?info_id=").append(n.id).append("\">")
                        .append(n.seed.get("info_title").getAsString()).append("</a></p>");
            }
            return html("", sb.toString());
        }
        byte[] data = s.uploads.get(name);
        for (int i = 0; data == null && i < IMAGE_PREFIXES.length; i++) {
            if (name.startsWith(IMAGE_PREFIXES[i])) {
                data = s.uploads.get(name.substring(IMAGE_PREFIXES[i].length()));
            }
        }
        if (data != null) {
            String lower = name.toLowerCase();
            String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif" : "image/jpeg";
            return new StubServer.Raw(200, type, data);
        }
        if (path.startsWith("/seed/") && name.endsWith(".png")) {
            return new StubServer.Raw(200, "image/png", placeholder(name));
        }
        if (name.endsWith(".apk")) { // the update and the band app (seed's update_url and the code's links)
            return new StubServer.Raw(200, "application/vnd.android.package-archive", apk(name));
        }
        return null;
    }

    /** A small package file: a zip holding a manifest and 20 KB of code, so a download shows its progress. */
    private static byte[] apk(String name) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bos)) {
            zip.setLevel(0);
            zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + name.substring(0, name.length() - 4) + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new java.util.zip.ZipEntry("classes.dex"));
            byte[] code = new byte[20 * 1024];
            for (int i = 0; i < code.length; i++) {
                code[i] = (byte) (i * 31 + name.hashCode());
            }
            zip.write(code);
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bos.toByteArray();
    }

    private static StubServer.Raw html(String title, String body) {
        return StubServer.Raw.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body>" + (title.isEmpty() ? "" : "<h3>" + title + "</h3>") + body + "</body></html>");
    }

    /** One solid square, its colour taken from the name, for the seed's pictures. */
    private static byte[] placeholder(String name) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bos);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bos.toByteArray();
    }
}
