/*
 * Builds the GET query for one page of a ranking list of the given type, 20 entries per page, and
 * parses the reply into TopListResult.
 */
package app.social;

import comm.cchong.G7Annotation.Json.JSONableObject;

import app.network.request.GetRequest;

public class TopListRequest extends GetRequest {
    public int mPageNum;
    public String mType;

    @Override
    public String buildUrlQuery() {
        String url =  "http://www.health-app.example/api/do_gift.php?Action=get_top_list";

        // mType is appended to the query exactly as the caller passed it.
        url += "&type=" + mType;
        url += "&pages=" + mPageNum;
        url += "&nums=" + 20;

        return url;
    }



    @Override
    public JSONableObject prepareResultObject() {
        return new TopListResult();
    }

    public TopListRequest(String type, int pageIndex, Callback callback) {
        super(callback);
        // item offset to 1-based page of 20 entries
        mPageNum = pageIndex / 20 + 1;
        mType = type;
    }
}
