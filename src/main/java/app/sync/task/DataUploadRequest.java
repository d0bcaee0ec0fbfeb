/*
 * Sends one HealthRecord to the server for storage, packing its value, day, month, time, extra,
 * owner and tick into the query string of a request with an empty body. parseResponseString
 * returns null instead of a Result.
 */
package app.sync.task;

import android.content.Context;

import app.media.upload.BaseApiRequest;
import app.network.request.PostRequest;
import app.health.model.HealthRecord;

import java.net.URLEncoder;

public class DataUploadRequest extends PostRequest {
    public HealthRecord item;
    public String type;
    public DataUploadRequest(String type,HealthRecord item, BaseApiRequest.Callback cb) {
        super(cb);
        this.type=type;
        this.item=item;
    }



    @Override
    public String buildUrlQuery() {
        // The value is passed to URLEncoder directly while the other text fields go through
        // encode, and the tick is appended without encoding.
        return "/api/do_data_item.php?Action=CCDataUpload&type=" + encode(type) +
                "&cc_value=" + URLEncoder.encode(item.getValue()) +
                "&cc_day=" + encode(item.getDay()) +
                "&cc_user=" + encode(item.getUserName()) +
                "&cc_month=" + encode(item.getMonth()) +
                "&cc_time=" + encode(item.getTime()) +
                "&cc_extra=" + encode(item.getExtra()) +
                "&cc_tick=" + item.getTick();
    }

    private static String encode(Object value) {
        return URLEncoder.encode(String.valueOf(value));
    }

    @Override
    public String[] getPostData() {
        return new String[0];
    }

    @Override
    public BaseApiRequest.Result parseResponseString(Context ctx, String response) {
        return null;
    }

}
