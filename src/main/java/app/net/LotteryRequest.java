/*
 * Requests a fixed action from the banner endpoint and gives GetRequest a LotteryResult to fill.
 * Its url, image and title strings start empty, as do msg and status.
 */
package app.net;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class LotteryRequest extends GetRequest {

    public LotteryRequest(BaseApiRequest.Callback wrapListener) {
        super(wrapListener);
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new LotteryResult();
    }

    @Override
    public String buildUrlQuery() {
        String url = "http://www.app-service.example/api/do_banner.php?Action=getChoujiang_523";
        return url;
    }

    /**
     * Non-static inner class, so instances are created through an enclosing request, as
     * prepareResultObject does.
     */
    public class LotteryResult extends JSONableObject {
        @JSONDict(key = "msg")
        public String msg = "";
        @JSONDict(key = "status")
        public String status = "";
        @JSONDict(key = "url")
        public String url = "";
        @JSONDict(key = "image")
        public String image = "";
        @JSONDict(key = "title")
        public String title = "";
    }
}
