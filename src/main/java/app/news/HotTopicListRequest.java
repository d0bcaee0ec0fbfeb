/*
 * Fetches the hot topic list with a single fixed GET query and parses the reply as a NewsResponse.
 */
package app.news;

import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class HotTopicListRequest extends GetRequest {

    public HotTopicListRequest(BaseApiRequest.Callback callback) {

        super(callback);
    }

    @Override
    public JSONableObject prepareResultObject() {

        return new NewsResponse();
    }

    @Override
    public String buildUrlQuery() {

        // No paging or user parameters are appended, so every instance requests the same URL.
        String url = "http://www.bbs-server.example/api/do_bbs.php?Action=" + "getInfoHotList_v531";
        return url;
    }
}
