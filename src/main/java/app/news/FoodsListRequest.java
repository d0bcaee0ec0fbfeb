/*
 * Builds a paged GET query for a food list and parses the reply as a NewsResponse. The action name
 * is Chinese or English depending on the app language. The constructor turns a start index into a
 * one-based page of ten items.
 */
package app.news;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class FoodsListRequest extends GetRequest {

    public int mPageNum;

    public FoodsListRequest(int startIndex, BaseApiRequest.Callback callback) {
        super(callback);
        // Integer division maps a zero-based start index to a one-based page. Start 0 to 9 gives
        // page 1, and start 25 gives page 3.
        mPageNum = startIndex / 10 + 1;
    }

    @Override
    public String buildUrlQuery() {
        String url = null;
        if(BloodApp.getInstance().isLanguageCN()) {
            url = "http://www.bbs-server.example/api/do_bbs.php?Action=" + "getFoodsList";
        }else{
            url = "http://www.bbs-server.example/api/do_bbs.php?Action=" + "getFoodsList_en";
        }
        url += "&pages=";
        url += mPageNum;
        url += "&nums=10";
        return url;
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new NewsResponse();
    }
}
