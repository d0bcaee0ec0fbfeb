/*
 * Wraps a push payload and classifies it by the integer under "type", with one check per known
 * type code.
 */
package app.push;

import org.json.JSONObject;

public class PushMessage {
    public JSONObject mJsonObject;

    public static final String KEY_MSG_TYPE = "type";
    public static final String KEY_MSG_BODY = "body";

    public static final int TYPE_CALL_URL = 99;
    public static final int TYPE_CALL_CHECK_PUSH = 100;
    public static final int TYPE_INFO_PUSH = 101;
    public static final int TYPE_TOPIC_PUSH = 102;
    public static final int TYPE_MSG_PUSH = 103;

    public PushMessage(JSONObject jsonObject) {
        mJsonObject = jsonObject;
    }

    /**
     * 是否是命令动作推送（100）
     */
    public boolean isCmdActionPush() {
        // optInt returns -1 when "type" is missing or not numeric, so such a payload matches none
        // of the checks.
        return mJsonObject.optInt(KEY_MSG_TYPE, -1) == TYPE_CALL_CHECK_PUSH;
    }

    /**
     * 是否是资讯推送（101）
     */
    public boolean isInfoPush() {
        return mJsonObject.optInt(KEY_MSG_TYPE, -1) == TYPE_INFO_PUSH;
    }

    /**
     * 是否是消息推送（103）
     */
    public boolean isMsgPush() {
        return mJsonObject.optInt(KEY_MSG_TYPE, -1) == TYPE_MSG_PUSH;
    }

    /**
     * 是否是话题推送（102）
     */
    public boolean isTopicPush() {
        return mJsonObject.optInt(KEY_MSG_TYPE, -1) == TYPE_TOPIC_PUSH;
    }

    /**
     * 是否是调用指定url的推送（99）
     */
    public boolean isURLPush() {
        return mJsonObject.optInt(KEY_MSG_TYPE, -1) == TYPE_CALL_URL;
    }
}
