/*
 * Requests the emotion reading for a comma-separated heart-rate list from the same endpoint with
 * Action=getEmoByHeartRate, and maps the reply into HeartRateResponse. Its result holds the main
 * and minor emotion codes plus an excitement level and its trend, all as strings. Two static
 * helpers turn those codes into localized text through Android string resources. getStrBy_rc
 * handles the emotion codes, and getStrBy_exciting handles both the level and the trend, so a
 * caller passes exciting and exciting_trend to the same method.
 */
package emokit.data;

import android.content.Context;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

/**
 * 根据一组心率（逗号分隔，如 "72,75,80"）取情绪结果：主情绪、次情绪、兴奋度及其趋势。
 */
public class HeartRateRequest extends GetRequest {
    public String mHeartRates;

    public HeartRateRequest(String heartRates, BaseApiRequest.Callback cb) {
        super(cb);
        mHeartRates = heartRates;
    }

    @Override
    public String buildUrlQuery() {
        // The heart rates go into the query unencoded. A null mHeartRates would give the literal
        // text null as the hr value, because that is what Java string concatenation produces.
        return "https://www.health-app.example/api/do_emo.php?Action=getEmoByHeartRate&hr=" + mHeartRates;
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new HeartRateResponse();
    }

    public static class HeartRateResponse extends JSONableObject {
        /**
         * Unlike the detail request, the status here is a String under a lower-case key, so
         * callers compare text rather than an int.
         */
        @JSONDict(key = "status")
        public String status;
        @JSONDict(key = "msg")
        public String msg;
        @JSONDict(key = "result")
        public EmoResult result;
    }

    public static class EmoResult extends JSONableObject {
        @JSONDict(key = "rc_main")
        public String rc_main;
        @JSONDict(key = "rc_minor")
        public String rc_minor;
        @JSONDict(key = "exciting")
        public String exciting;
        @JSONDict(key = "exciting_trend")
        public String exciting_trend;
    }

    /**
     * The text for an emotion code; an unknown code is shown as it is.
     */
    public static String getStrBy_rc(Context context, String rc) {
        // A null code yields an empty string without a resource lookup, so an absent field shows
        // as blank.
        if (rc == null) {
            return "";
        }
        int id;
        // The code is trimmed before matching, so " calm " resolves like "calm". Matching is
        // case-sensitive: "Calm" falls to the default and comes back exactly as received,
        // untrimmed.
        switch (rc.trim()) {
            case "calm":
                id = R.string.cc_emo_rc_calm;
                break;
            case "excited":
                id = R.string.cc_emo_rc_excited;
                break;
            case "tense":
                id = R.string.cc_emo_rc_tense;
                break;
            case "tired":
                id = R.string.cc_emo_rc_tired;
                break;
            case "normal":
                id = R.string.cc_emo_rc_normal;
                break;
            case "alert":
                id = R.string.cc_emo_rc_alert;
                break;
            case "relaxed":
                id = R.string.cc_emo_rc_relaxed;
                break;
            case "stable":
                id = R.string.cc_emo_rc_stable;
                break;
            default:
                return rc;
        }
        // Only a code that matched a case reaches this lookup, and every case assigns id first.
        return context.getString(id);
    }

    /**
     * The text for an excitement level (low, normal, high) or trend (up, down, steady).
     */
    public static String getStrBy_exciting(Context context, String exciting) {
        if (exciting == null) {
            return "";
        }
        int id;
        // One switch accepts both level words and trend words. For example, a trend of "up" maps
        // to cc_emo_exciting_up, while an unlisted word such as "rising" comes back unchanged.
        switch (exciting.trim()) {
            case "low":
                id = R.string.cc_emo_exciting_low;
                break;
            case "normal":
                id = R.string.cc_emo_exciting_normal;
                break;
            case "high":
                id = R.string.cc_emo_exciting_high;
                break;
            case "up":
                id = R.string.cc_emo_exciting_up;
                break;
            case "down":
                id = R.string.cc_emo_exciting_down;
                break;
            case "steady":
                id = R.string.cc_emo_exciting_steady;
                break;
            default:
                return exciting;
        }
        return context.getString(id);
    }
}
