/*
 * Sends a GET to a full URL supplied by the caller, returns that URL unchanged as the query, and
 * parses the reply into a TaskCoins object.
 */
package app.social;

import comm.cchong.G7Annotation.Json.JSONableObject;

import app.coin.TaskCoins;
import app.network.request.GetRequest;

public class UrlRequest extends GetRequest {
    public static final int DEFAULT_BOARD_ID = 1;
    public String mURL = null;

    @Override
    public String buildUrlQuery() {
        return mURL;
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new TaskCoins();
    }

    public UrlRequest(String url, Callback callback) {
        super(callback);
        mURL = url;
    }

}
