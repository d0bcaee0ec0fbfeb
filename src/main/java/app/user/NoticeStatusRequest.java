/*
 * Runs a GET against a URL supplied by the caller. It reads the reply into flags for new messages,
 * new replies and new settings, and into counts of coins, funs, notices and posts.
 */
package app.user;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class NoticeStatusRequest extends app.network.request.GetRequest {

    /**
     * Returned as is by buildUrlQuery, so it must already contain the full query string.
     */
    public String mURL;

    public static final int DEFAULT_BOARD_ID = 1;

    public NoticeStatusRequest(String url, app.media.upload.BaseApiRequest.Callback anIntentListener) {
        super(anIntentListener);
        mURL = url;
    }

    @Override
    public String buildUrlQuery() {
        return mURL;
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new NoticeStatusResult();
    }

    public class NoticeStatusResult extends JSONableObject {
        @JSONDict(key = "status")
        public String status = "";

        @JSONDict(key = "msg")
        public String msg = "";

        /**
         * The initialisers are the values kept for any key the reply does not set: false for each
         * flag and 0 for each count.
         */
        @JSONDict(key = "hasNewMsg")
        public boolean hasNewMsg = false;

        @JSONDict(key = "hasNewReply")
        public boolean hasNewReply = false;

        @JSONDict(key = "hasNewSetting")
        public boolean hasNewSetting = false;

        @JSONDict(key = "coinNum")
        public int coinNum = 0;

        @JSONDict(key = "funsNum")
        public int funsNum = 0;

        @JSONDict(key = "noticeNum")
        public int noticeNum = 0;

        @JSONDict(key = "postNum")
        public int postNum = 0;
    }
}
