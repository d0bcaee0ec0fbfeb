/*
 * Sends a like for one news item as a GET whose only parameter is the item id. Unlike its sibling
 * requests, it does not override prepareResultObject.
 */
package app.news;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class TopicSupportRequest extends GetRequest {

    public int mInfoId;

    public TopicSupportRequest(int info_id, BaseApiRequest.Callback callback) {
        super(callback);
        mInfoId = info_id;
    }

    @Override
    public String buildUrlQuery() {
        String url = null;
        url = "http://www.bbs-server.example/api/do_bbs.php?Action=" + "infoPostSupport";
        url += "&info_id=";
        url += mInfoId;
        return url;
    }
}
