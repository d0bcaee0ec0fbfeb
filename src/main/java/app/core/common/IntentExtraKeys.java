/*
 * Holds string key constants, grouped loosely by feature through comments and value prefixes. A
 * key is matched by its exact string only. At present all values are distinct. A new constant that
 * reused an existing value would clash with it in any map keyed by these strings, such as an
 * Intent's extras, since such a map keeps one value per key.
 */
package app.core.common;

public class IntentExtraKeys {
    /**
     * The k prefix is also used by ARG_SATISFACTION ("k0") further down, so search the whole class
     * before adding a new k key.
     */
    public static final String ARG_USERNAME = "k2";
    public static final String ARG_AUTOLOGIN = "k4";
    public static final String ARG_PASSWORD = "k3";
    public static final String ARG_FROM = "k1";
    /**
     * c keys are spread across the class (c0, c1, c2, c4, c000, c001); c000 and c001 are separate
     * keys from c0 despite the shared start.
     */
    public static final String ARG_ACCOUNT_TYPE="c0";

    /**
     * z keys run through several groups: ARG_BIRTHDAY takes z2, the web group takes z5, z6 and
     * z666, and z12, z13, z41 and z42 appear below.
     */
    public static final String ARG_TYPE = "z4";
    public static final String ARG_NAME = "z1";
    public static final String ARG_ID = "z0";
    public static final String ARG_SEX = "z3";

    public static final String ARG_SEARCH_KEY = "z7";
    public static final String ARG_SEARCH_ONLY = "z9";
    public static final String ARG_SEARCH_MODE = "z8";

    public static final String ARG_SORT = "z12";
    public static final String ARG_LEVEL = "z41";
    public static final String ARG_DATA = "z13";
    public static final String ARG_DATALISTSIZE = "z42";

    // for "f" prix
    public static final String ARG_PROBLEM_ID = "f1";
    public static final String ARG_CLINIC_ID = "f2";
    public static final String ARG_TAB_INDEX = "f0";
    /**
     * Placed with the f group but uses the h prefix, shared with ARG_DATE ("h12").
     */
    public static final String ARG_PROBLEM_STATUS = "h0";

    // for "m" prix
    public static final String ARG_DEST_NAME = "m1";
    public static final String ARG_DEST_LAT = "m2";
    public static final String ARG_DEST_LNG = "m3";
    public static final String ARG_MY_LAT = "m4";
    public static final String ARG_MY_LNG = "m5";
    public static final String ARG_ADDRESS = "m6";
    public static final String ARG_PATIENT_INFO = "m8";

    public static final String ARG_SATISFACTION = "k0";   
    public static final String ARG_AUTH_ONLY = "c1";
    
    public static final String ARG_SHARE_TEXT = "n0";

    public static final String ARG_BADGES = "c2";
    public static final String ARG_IMAGE_LOCAL = "j4";
    public static final String ARG_IMAGE_REMOTE = "j5";
    /**
     * Plain-word keys that are separate from ARG_SEX ("z3").
     */
    public static final String ARG_AGE = "age";
    public static final String ARG_GENDER = "gender";
    public static final String ARG_VIP_INTRO = "vip1";
    public static final String ARG_VIP_USE_PHONE = "vip_use_phone";
    public static final String ARG_IS_FORGET = "j8";

    public static final String ARG_REVIEW_ID = "hx2";
    public static final String ARG_TOPIC_TITLE = "hx3";
    public static final String ARG_IMAGE_PRE = "hx4";

    // main id
    public static final String ARG_MAIN_ID_1 = "main_id1";
    public static final String ARG_MAIN_ID_2 = "main_id2";


    /**
     * Builds numbered keys by appending the index: 0 gives "u0", 12 gives "u12", -1 gives "u-1".
     * No fixed constant here starts with "u" followed by a digit or minus sign, so these cannot
     * match one of them.
     */
    public static String ARG_USER_DEF(int idx) {
        return "u" + idx;
    }
    // Info
    public static final String ARG_WEB_URL = "z5";
    public static final String ARG_WEB_TITLE = "z6";
    public static final String ARG_WEB_TITLE_OPEN = "z666";
    public static final String ARG_ACTION = "c4";
    public static final String ARG_IMAGE_URL = "g8";

    public static final String ARG_COIN_TASK_INFO = "arg_2";
    public static final String ARG_COIN_INVITE_SMS = "arg_3";
    public static final String ARG_COIN_INVITE_WX = "arg_4";

    public static final String ARG_TAB_NAME = "fa";
    public static final String ARG_TAB_TYPE = "att";
    public static final String ARG_BLOCK_IMAGE = "block_image";

    //health
    public static final String ARG_DATA_TYPE = "type";
    public static final String ARG_DATA_TYPE_NAME = "type_name";
    public static final String ARG_DATA_LEFT_TYPE_NAME = "unit_left";
    public static final String ARG_DATA_RIGHT_TYPE_NAME = "unit_right";
    public static final String ARG_DATA_ADD_EDIT = "data_add_edit";
    public static final String ARG_DATA_ADD_MEASURE = "data_add_measure";
    /**
     * Only two hw keys exist, this one and ARG_STEP_COUNTER_STATUS ("hw27") in the pedometer
     * group.
     */
    public static final String ARG_BIND_PHONE_SHOW_SKIP = "hw28";
    public static final String ARG_CREATE_ORDER_INFO = "create_order_info";

    public static final String ARG_ADD_REG_ID = "add_reg_id";
    public static final String ARG_ADD_REG_DETAIL = "add_reg_detail";

    // 新闻资讯
    public static final String ARG_NEWS_TYPE = "d0";
    public static final String ARG_NEWS_IS_HOT = "d1";
    public static final String ARG_NEWS_DIGEST = "d2";
    public static final String ARG_IS_FAVOR = "d3";
    public static final String ARG_FAVOR_NUM = "d4";
    public static final String ARG_TITLE = "d5";
    public static final String ARG_SHARE_NUM = "d6";
    public static final String ARG_IS_SUB = "d7" ;
    public static final String ARG_VOLUNTEER="d8";

    public static final String ARG_GOTO_USERCENTER="goto_usercenter";

    public static final String ARG_IS_MINE="is_mine";

    /**
     * These continue the hp numbering of the daily tip group below, which uses hp1 to hp9 and
     * hp7_2; "hp1" and "hp10" are different keys because the whole string is compared.
     */
    public static final String ARG_GRAVITY="hp10";

    public static final String ARG_THEME="hp11";

    public static final String ARG_CONTENT="hp12";

    public static final String ARG_FRAGMENT_CLASS="hp13";

    public static final String ARG_VIEW_HOLDER_CLASS="view_holder_class";

    public static final String ARG_ITEM_CLICK_LISTENER_CLASS="item_click_listener_class";

    // 每日一刻
    public static final String ARG_TIP_IMAGE_PATH="hp1";
    public static final String ARG_TIP_IMAGE_SCALE="hp2";
    public static final String ARG_TIP_ASPECT_X="hp3";
    public static final String ARG_TIP_ASPECT_Y="hp4";
    public static final String ARG_TIP_PROGRAM_ID="hp5";
    public static final String ARG_TIP_ID="hp6";
    public static final String ARG_TIP_PROGRAM="hp7";
    /**
     * Suffixed so it stays distinct from ARG_TIP_PROGRAM ("hp7").
     */
    public static final String ARG_TIP_PROGRAM_TITLE="hp7_2";
    public static final String ARG_TIP_RECORD="hp8";
    public static final String ARG_TIP_AVATAR_URL="hp9";

    public static final String ARG_FIRST_ENTER="first_enter";
    public static final String ARG_BIRTHDAY="z2";
    public static final String ARG_START_DATE="start_date";
    public static final String ARG_END_DATE="end_date";
    public static final String ARG_DATE="h12";

    //团队
    public static final String ARG_forum_Name="forum_name";
    public static final String ARG_forum_ID="forum_id";
    public static final String ARG_TOPIC_CONTENT="topic_content";
    public static final String ARG_TOPIC_ID="topic_id";
    public static final String ARG_TOPIC_DETAIL="topic_detail";
    public static final String ARG_TOPIC_USERS="topic_users";
    public static final String ARG_TOPIC_IMAGE="topic_image";

    public static final String ARG_REG_TITLE="c000";
    public static final String ARG_REG_HIDE_SUBTITLE="c001";
    public static final String ARG_REPLY_UNREAD_COUNT="reply_unread_count";

    public static final String ARG_REPLY_ID="reply_id";

    public static final String ARG_ASSESS_STAR = "emergency_call_Assess_star";

    //计步器
    public static final String ARG_STEP_COUNTER_STATUS = "hw27";
    //穿戴设备
    public static final String ARG_WEAR_TYPE_NAME = "wear_type_name";
    /**
     * Record and index counts come in report and type pairs, each with its own key.
     */
    public static final String ARG_WEAR_REPORT_RRECORD_NUM = "wear_report_record_num";
    public static final String ARG_WEAR_REPORT_INDEX_NUM = "wear_report_index_num";
    public static final String ARG_WEAR_TYPE_RECORD_NUM = "wear_type_record_num";
    public static final String ARG_WEAR_TYPE_INDEX_NUM = "wear_type_index_num";
    public static final String ARG_WEAR_TYPE_ID = "wear_type_id";

}
