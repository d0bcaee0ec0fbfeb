/*
 * Application settings held as public fields, each tagged with a JSON key through @JSONDict for
 * the JSONableObject base. There are no methods, so callers read the fields directly. A new
 * instance starts with the defaults written here: booleans false, ints zero except
 * mainpage_rq_rank, and strings set to built-in addresses.
 */
package app.net;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class AppConfig extends JSONableObject {
    /**
     * Each key string equals its field name. A field can be renamed in Java only if its key stays
     * the same, so that existing JSON still maps to it.
     */
    @JSONDict(key = "today_init")
    public boolean today_init = false;
    @JSONDict(key = "show_toutiao_spash")
    public boolean show_toutiao_spash = false;
    @JSONDict(key = "today_store_url")
    public String today_store_url = "https://shop.health-app.example";
    @JSONDict(key = "today_band_url")
    public String today_band_url = "https://shop.health-app.example/item.htm?id=1001";

    @JSONDict(key = "today_band_show_banner")
    public boolean today_band_show_banner = false;
    @JSONDict(key = "today_liliaoyi_show_banner")
    public boolean today_liliaoyi_show_banner = false;
    @JSONDict(key = "today_liliaoyi_url")
    public String today_liliaoyi_url = "https://shop.health-app.example/item.htm?id=1002";
    @JSONDict(key = "xiaomi_checked")
    public boolean xiaomi_checked = false;
    @JSONDict(key = "vivo_checked")
    public boolean vivo_checked = false;
    @JSONDict(key = "huawei_checked")
    public boolean huawei_checked = false;

    /**
     * From here on, each name prefix has a pair: a *_checked_status boolean and a *_checked_build
     * int, false and zero by default. Nothing in this class ties a pair's values together.
     */
    @JSONDict(key = "vivo_checked_status")
    public boolean vivo_checked_status = false;
    @JSONDict(key = "vivo_checked_build")
    public int vivo_checked_build = 0;
    @JSONDict(key = "huawei_checked_status")
    public boolean huawei_checked_status = false;
    @JSONDict(key = "huawei_checked_build")
    public int huawei_checked_build = 0;
    @JSONDict(key = "yyb_checked_status")
    public boolean yyb_checked_status = false;
    @JSONDict(key = "yyb_checked_build")
    public int yyb_checked_build = 0;
    @JSONDict(key = "oppo_checked_status")
    public boolean oppo_checked_status = false;
    @JSONDict(key = "oppo_checked_build")
    public int oppo_checked_build = 0;
    @JSONDict(key = "xiaomi_checked_status")
    public boolean xiaomi_checked_status = false;
    @JSONDict(key = "xiaomi_checked_build")
    public int xiaomi_checked_build = 0;
    @JSONDict(key = "cn360_checked_status")
    public boolean cn360_checked_status = false;
    @JSONDict(key = "cn360_checked_build")
    public int cn360_checked_build = 0;
    @JSONDict(key = "meizu_checked_status")
    public boolean meizu_checked_status = false;
    @JSONDict(key = "meizu_checked_build")
    public int meizu_checked_build = 0;
    @JSONDict(key = "baidu_checked_status")
    public boolean baidu_checked_status = false;
    @JSONDict(key = "baidu_checked_build")
    public int baidu_checked_build = 0;
    /**
     * String defaults like this one are kept as written. Nothing in this class checks them as
     * URLs.
     */
    @JSONDict(key = "task_tuia_url")
    public String task_tuia_url = "https://engine.tuirabbit.com/index/activity?appKey=YOUR_APP_KEY&adslotId=YOUR_ADSLOT_ID";

    /**
     * This is the only int field with a nonzero default.
     */
    @JSONDict(key = "mainpage_rq_rank")
    public int mainpage_rq_rank = 300;
    @JSONDict(key = "band_bind")
    public boolean band_bind = false;
    @JSONDict(key = "skip_splash")
    public boolean skip_splash = false;
    @JSONDict(key = "direct_five")
    public boolean direct_five = false;
}
