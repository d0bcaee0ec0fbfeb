/*
 * Asks the server to delete one record, identified by type, owner and tick in the query string.
 * The body is empty, and parseResponseString returns null instead of a Result.
 */
package app.sync.task;

import android.content.Context;

import app.media.upload.BaseApiRequest;
import app.network.request.PostRequest;
import app.health.model.HealthRecord;

import java.net.URLEncoder;

public class DataRemoveRequest extends PostRequest {
    public HealthRecord item;
    public String type;
    public DataRemoveRequest(String type, HealthRecord item, BaseApiRequest.Callback cb) {
        super(cb);
        this.type=type;
        this.item=item;
    }
    @Override
    public String buildUrlQuery() {
        // The tick is appended as is, without encoding. Type and user go through encode, which
        // turns a null into the text "null".
        return "/api/do_data_item.php?Action=CCDataRemove&type=" + encode(type) +
                "&cc_user=" + encode(item.getUserName())+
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
