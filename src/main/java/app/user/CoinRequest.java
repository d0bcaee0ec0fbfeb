/*
 * Runs a GET against a URL built by the caller and reads the reply's status, msg and coin count
 * into a CoinResult.
 */
package app.user;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class CoinRequest extends app.network.request.GetRequest {

    /**
     * Used unchanged as the request URL, so it must contain the complete query.
     */
    public String mURL;

    public static final int DEFAULT_BOARD_ID = 1;

    public CoinRequest(String url, app.media.upload.BaseApiRequest.Callback anIntentListener) {
        super(anIntentListener);
        mURL = url;
    }

    @Override
    public String buildUrlQuery() {
        return mURL;
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new CoinResult();
    }

    public class CoinResult extends JSONableObject {
        @JSONDict(key = "status")
        public String status = "";

        @JSONDict(key = "msg")
        public String msg = "";

        /**
         * The reply key "coin" fills coinNum, which stays 0 when the key is left unset.
         */
        @JSONDict(key = "coin")
        public int coinNum = 0;

    }
}
