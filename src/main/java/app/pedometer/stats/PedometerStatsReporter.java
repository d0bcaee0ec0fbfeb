/*
 * Turns one day's step series into a JSON object keyed by date, and defines a POST request that
 * carries a data string to the pedometer stat path. run calls updateData and then checkOutOfDate.
 */
package app.pedometer.stats;

import android.content.Context;

import app.media.upload.BaseApiRequest;
import app.network.request.PostRequest;
import app.pedometer.model.StepHistory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PedometerStatsReporter {

    public static void sendData(String data, final Context context) {
    }

    /**
     * Copies the day's step values and pads the array to 49 entries with the last value, or with 0
     * for an empty day. For example, [10, 20, 30] gains 46 copies of 30. Series longer than 49 are
     * kept whole. A JSONException from put yields null.
     */
    public static JSONObject transformSingleData(StepHistory.DayStep dayStep) {
        JSONArray simpleArray = new JSONArray();
        for (int stepData : dayStep.mDataLineChart) {
            simpleArray.put(stepData);
        }
        // pad to 49
        int addBlank = simpleArray.length();
        int lastStep = dayStep.mDataLineChart.size() > 0
                ? dayStep.mDataLineChart.get(dayStep.mDataLineChart.size() - 1) : 0;
        while (addBlank < 49) {
            simpleArray.put(lastStep);
            addBlank ++;
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put(dayStep.getDate(), simpleArray);
            return ret;
        } catch (JSONException e) {
            return null;
        }
    }

    public static void updateData() {
    }

    public static void checkOutOfDate(final Context context) {
    }

    public static void run(Context context) {
        updateData();
        checkOutOfDate(context);
    }

    public static class PedometerStatRequest extends PostRequest {

        public String mData;

        public PedometerStatRequest(String data, BaseApiRequest.Callback callback) {
            super(callback);
            mData = data;
        }

        @Override
        public String[] getPostData() {
            // Two entries: the "stat_v2" label followed by the stored data string.
            String[] ret = new String[2];
            ret[0] = "stat_v2";
            ret[1] = mData;
            return ret;
        }

        @Override
        public String buildUrlQuery() {
            // A fixed path with no query parameters added.
            return "/api/v4/pedometer/stat";
        }

    }
}
