/*
 * Fetches one news item together with a page of its comments, optionally only the hot ones, on
 * behalf of the current user. The reply is parsed into TopicContentResponse.
 */
package app.news;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class TopicContentRequest extends GetRequest {

    public int mNewsId;

    public int mSize;

    public int mStart;

    public int mHotMode;

    public TopicContentRequest(int news_id, boolean hot, int start, int size, BaseApiRequest.Callback callback) {
        super(callback);
        mNewsId = news_id;
        mSize = size;
        mStart = start;
        // hot is stored as 1 or 0 because the query sends is_hot as a number.
        mHotMode = (hot) ? 1 : 0;
    }

    @Override
    public String buildUrlQuery() {
        String url = null;
        url = "http://www.bbs-server.example/api/do_hot.php?Action=" + "getInfoContent";

        url += "&username=";
        // The username is read when the URL is built, not in the constructor.
        url += BloodApp.getInstance().getCCUser().Username;
        url += "&info_id=";
        url += mNewsId;
        url += "&pages=";
        // Pages hold 20 items and are one-based, so start 0 gives page 1 and start 40 gives page
        // 3.
        url += (mStart / 20 + 1);
        url += "&nums=20";
        url += "&is_hot=";
        url += mHotMode;
        return url;
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new TopicContentResponse();
    }
}
