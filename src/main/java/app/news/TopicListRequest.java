/*
 * Builds a paged GET query for the topic list of one board and parses the reply as a NewsResponse.
 * The action is chosen by app language, Chinese or English. Both constructors turn a start index
 * into a one-based page of ten items.
 */
package app.news;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class TopicListRequest extends GetRequest {

    public int mPageNum;
    public int mInfoClassId;

    /**
     * Board used by the constructor that takes no board id.
     */
    static public final int DEFAULT_BOARD_ID = 1;

    public TopicListRequest(int startIndex, BaseApiRequest.Callback callback) {
        super(callback);
        // Ten items per page, one-based: start 0 gives page 1, start 10 gives page 2, and start 19
        // still gives page 2.
        mPageNum = startIndex / 10 + 1;
        mInfoClassId = DEFAULT_BOARD_ID;
    }
    public TopicListRequest(int board_id, int startIndex, BaseApiRequest.Callback callback) {
        super(callback);
        mPageNum = startIndex / 10 + 1;
        mInfoClassId = board_id;
    }

    @Override
    public String buildUrlQuery() {
        String url = null;
        if(BloodApp.getInstance().isLanguageCN()) {
            url = "http://www.bbs-server.example/api/do_bbs.php?Action=" + "getInfoList_weixin";
        }else{
            url = "http://www.bbs-server.example/api/do_bbs.php?Action=" + "getInfoList_en";
        }

        url += "&class_id=";
        url += mInfoClassId;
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
