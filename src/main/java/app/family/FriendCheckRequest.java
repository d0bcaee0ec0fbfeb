/*
 * Runs a GET against a complete URL built by the caller and reads the reply's status, msg and
 * is_friend flag into a FriendCheckResult.
 */
package app.family;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class FriendCheckRequest extends app.network.request.GetRequest {

    /**
     * Used unchanged as the request URL, so it must already hold the full query string.
     */
    public String mURL;

    public static final int DEFAULT_BOARD_ID = 1;

    public FriendCheckRequest(String url, app.media.upload.BaseApiRequest.Callback anIntentListener) {
        super(anIntentListener);
        mURL = url;
    }

    @Override
    public String buildUrlQuery() {
        return mURL;
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new FriendCheckResult();
    }

    public class FriendCheckResult extends JSONableObject {
        @JSONDict(key = "status")
        public String status = "";

        @JSONDict(key = "msg")
        public String msg = "";

        /**
         * The initialisers supply the values kept for any key the reply leaves unset; a missing
         * is_friend reads as false.
         */
        @JSONDict(key = "is_friend")
        public boolean is_friend = false;

    }
}
